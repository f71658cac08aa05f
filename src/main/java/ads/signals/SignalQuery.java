/*
 * SqlQuery whose text is the mutable query field and whose bindTo binds nothing, so any values
 * must already be written into the text itself.
 */
package ads.signals;

import sqlquery.SqlProgram;
import sqlquery.SqlQuery;

public final class SignalQuery implements SqlQuery {

    public String query;

    public SignalQuery(String query) {
        this.query = query;
    }

    @Override
    public String getQueryText() {
        return query;
    }

    @Override
    public void bindTo(SqlProgram program) {
    }

    /**
     * Leaves query null, so getQueryText() returns null until the field is assigned.
     */
    public SignalQuery() {
    }
}
