/*
 * Bundles a kind code and two untyped references so one class can serve as several callbacks, and
 * each interface method casts first and second to the types it needs. Only e and execute branch on
 * kind; the other methods depend on the constructor having paired the right objects. apply reads a
 * batch of stored events from SQLite and merges each event's event_metadata rows back into it. b
 * hands a block to an executor together with a cancellation flag, and execute runs either a delete
 * or a per-key count update.
 */
package com.peltenor.freewificonnect.activity;

import a4.i_2;
import a4.u_2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Trace;
import android.widget.LinearLayout;

import com.peltenor.freewificonnect.application.GoogleMobileAdsConsentManager;

import h4.f_2;
import h4.g_2;
import h4.h;

import i4.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import r2.q_2;

import v.j_2;

import x3.c_2;

import z2.l_2;
import z2.o_2;

/**
 * Shared callback holder; {@code kind} selects the behaviour of the methods that serve more than one case.
 */
public final class MultiStepTask implements
		GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener,
		x8.d_2,
		a_2,
		f_2,
		o0.b_2,
		w9.a_2,
		j_2
{
	/**
	 * Selects the branch in e (1 or anything else) and in execute (2 or anything else); if kind
	 * and the stored objects don't match, the casts throw ClassCastException.
	 */
	public final int	kind;
	public final Object	first;
	public final Object	second;

	public MultiStepTask(final int kind, final Object first, final Object second)
	{
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	/**
	 * Fixes kind at 8 and requires block to be an xb.i_2, so a wrong type throws here rather than
	 * later in b.
	 */
	public MultiStepTask(final Executor executor, final wb.a_2 block)
	{
		this.kind = 8;
		this.first = executor;
		this.second = (xb.i_2) block;
	}

	@Override
	public Object apply(final Object object)
	{
		final h store = (h) this.first;
		final a4.j_2 source = (a4.j_2) this.second;
		final SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) object;
		final h4.a_2 config = store.d;
		final ArrayList list = store.t(sqLiteDatabase, source, config.b);
		// Fill the remaining batch room with events of the other levels
		for (final c_2 value : c_2.values())
		{
			if (value == source.c)
			{
				continue;
			}
			// Example: with config.b = 100 and 70 events already loaded, the next level may add at
			// most 30; once the list is full, the loop stops.
			final int remaining = config.b - list.size();
			if (remaining <= 0)
			{
				break;
			}
			list.addAll(store.t(sqLiteDatabase, source.b(value), remaining));
		}
		final HashMap<Long, Set<g_2>> hashMap = new HashMap<>();
		// Builds an id list such as event_id IN (4,7,9) from each loaded event's a field, with no
		// comma after the last id.
		final StringBuilder sb = new StringBuilder("event_id IN (");
		for (int index = 0; index < list.size(); ++index)
		{
			sb.append(((h4.b_2) list.get(index)).a);
			if (index < list.size() - 1)
			{
				sb.append((char) 44);
			}
		}
		sb.append((char) 41);
		final String string = sb.toString();
		final Cursor cursor = sqLiteDatabase.query("event_metadata", new String[] { "event_id", "name", "value" }, string, null, null, null, null);
		try
		{
			while (cursor.moveToNext())
			{
				final long eventId = cursor.getLong(0);
				Set<g_2> set = hashMap.get(eventId);
				if (set == null)
				{
					set = new HashSet<>();
					hashMap.put(eventId, set);
				}
				// Collects the name/value pairs per event id, so an event with several metadata
				// rows gets all of them.
				set.add(new g_2(cursor.getString(1), cursor.getString(2)));
			}
		}
		finally
		{
			// Closed in finally so the cursor is released even if reading a row throws.
			cursor.close();
		}
		final ListIterator listIterator = list.listIterator();
		while (listIterator.hasNext())
		{
			final h4.b_2 storedEvent = (h4.b_2) listIterator.next();
			final long id = storedEvent.a;
			if (!hashMap.containsKey(id))
			{
				continue;
			}
			// Events with no metadata rows stay as they are; the others are rebuilt with each pair
			// added and replaced in place, keeping their id and source.
			final a4.h builder = storedEvent.c.c();
			for (final g_2 metadata : hashMap.get(id))
			{
				builder.a(metadata.a, metadata.b);
			}
			final a4.j_2 eventSource = storedEvent.b;
			final i_2 event = builder.b();
			listIterator.set(new h4.b_2(id, eventSource, event));
		}
		return list;
	}

	@Override
	public Object b(final v.i_2 completer)
	{
		final Executor executor = (Executor) this.first;
		final xb.i_2 block = (xb.i_2) this.second;
		// The same flag goes to the listener and to the task run on the executor; the listener is
		// attached only when completer.c is non-null.
		final AtomicBoolean cancelled = new AtomicBoolean(false);
		final o_2 cancelListener = new o_2(cancelled, 1);
		final v.h future = completer.c;
		if (future != null)
		{
			future.addListener(cancelListener, l_2.INSTANCE);
		}
		executor.execute(new a3.e_2(cancelled, completer, (wb.a_2) block));
		return kb.i_2.a;
	}

	@Override
	public void c(final w9.b_2 value)
	{
		final w9.a_2 firstListener = (w9.a_2) this.first;
		final w9.a_2 secondListener = (w9.a_2) this.second;
		firstListener.c(value);
		secondListener.c(value);
	}

	@Override
	public void consentGatheringComplete(final j8.i_2 error)
	{
		SettingsActivity.onConsentResult((SettingsActivity) this.first, (LinearLayout) this.second, error);
	}

	@Override
	public Object e(final u_2 container)
	{
		switch (kind)
		{
			case 1:
			{
				final String name = (String) this.first;
				final String version = ((da.d_2) this.second).a((Context) container.a(Context.class));
				return new da.a_2(name, version);
			}
			default:
			{
				final String sectionName = (String) this.first;
				final x8.a_2 component = (x8.a_2) this.second;
				try
				{
					// Ending the section in finally keeps begin and end balanced even when the
					// factory throws.
					Trace.beginSection(sectionName);
					return component.f.e(container);
				}
				finally
				{
					Trace.endSection();
				}
			}
		}
	}

	@Override
	public Object execute()
	{
		switch (kind)
		{
			case 2:
			{
				final g4.i_2 owner = (g4.i_2) this.first;
				final Iterable ids = (Iterable) this.second;
				final h store = (h) owner.c;
				// An empty id collection skips the statement entirely.
				if (ids.iterator().hasNext())
				{
					final String sql = "DELETE FROM events WHERE _id in " + h.w(ids);
					store.l().compileStatement(sql).execute();
				}
				return null;
			}
			default:
			{
				final g4.i_2 owner = (g4.i_2) this.first;
				for (final Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.second).entrySet())
				{
					final h4.c_2 counterStore = (h4.c_2) owner.i;
					// Each Integer value is widened to long and passed to u with its string key
					// and INVALID_PAYLOD.
					final long count = ((Integer) entry.getValue()).intValue();
					final String key = (String) entry.getKey();
					((h) counterStore).u(count, d4.c_2.INVALID_PAYLOD, key);
				}
				return null;
			}
		}
	}

	@Override
	public void onCancel()
	{
		final q_2 target = (q_2) this.first;
		final androidx.fragment.app.d_2 followUp = (androidx.fragment.app.d_2) this.second;
		target.d();
		followUp.run();
	}
}
