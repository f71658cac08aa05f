/*
 * Represents one saved Wi-Fi network, keyed by its MAC address, and also carries the database
 * calls for it. Each of those calls gets a WifiModelDao from a new session of the DaoHelper
 * singleton. insert either merges new values into the stored row with the same MAC or, for a new
 * MAC, first clears older same-SSID rows. The static loaders filter rows by location, upload
 * state, SSID or block flag. loadAllWifiWithDistance also fills in each row's distance to a given
 * point before sorting. level, distance, scanned and connectionState live only in memory, while
 * WifiModelDao reads and writes every other field.
 */
package com.peltenor.freewificonnect.dao;

import android.net.NetworkInfo;
import android.util.Log;

import com.peltenor.freewificonnect.common.LocationUtils;
import com.peltenor.freewificonnect.common.enums.NetworkCapabilityEnum;
import com.peltenor.freewificonnect.enums.DistanceUnit;
import com.peltenor.freewificonnect.helper.WifiHelper;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class WifiModel implements Serializable {

    public static final int LEVEL_NUM = 5;

    //Main Fields
    private String macAddress;

    private String SSID;

    /**
     * Defaults to the open-network name, so a model built by the no-arg or MAC-only constructor is
     * non-null here and overwrites the stored capability when insert merges it into an existing
     * row.
     */
    private String capability = NetworkCapabilityEnum.SECURITY_NONE.name();

    private String password;

    private Boolean isFavorite;

    private Boolean isBlocked;

    private Boolean isPreConfigured;

    private Double latitude;

    private Double longitude;

    //Derived Fields
    private String countryName;

    private String localityName;
    private String subLocalityName;

    private String adminArea;
    private String subAdminArea;

    private Boolean uploadedOnServer;

    /**
     * This field and the three below it are not among the columns WifiModelDao binds or reads, so
     * their values are lost once a model is reloaded from the table.
     */
    private Integer level;

    /**
     * Miles from the point last passed to loadAllWifiWithDistance; an object whose coordinates are
     * missing keeps its earlier value, which is 0.0 on a new object.
     */
    private double distance;

    private boolean scanned;

    private NetworkInfo.State connectionState;

    public WifiModel() {
    }

    public WifiModel(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Used by WifiModelDao.readEntity; the argument order matches table columns 0 to 14, and the
     * in-memory fields keep their defaults.
     */
    public WifiModel(String macAddress, String SSID, String capability, String password, Boolean isFavorite, Boolean isBlocked, Boolean isPreConfigured, Double latitude, Double longitude, String countryName, String localityName, String subLocalityName, String adminArea, String subAdminArea, Boolean uploadedOnServer) {
        this.macAddress = macAddress;
        this.SSID = SSID;
        this.capability = capability;
        this.password = password;
        this.isFavorite = isFavorite;
        this.isBlocked = isBlocked;
        this.isPreConfigured = isPreConfigured;
        this.latitude = latitude;
        this.longitude = longitude;
        this.countryName = countryName;
        this.localityName = localityName;
        this.subLocalityName = subLocalityName;
        this.adminArea = adminArea;
        this.subAdminArea = subAdminArea;
        this.uploadedOnServer = uploadedOnServer;
    }

    /**
     * Never throws: any exception is logged and dropped, so callers cannot tell from the call
     * whether a row was written.
     */
    public void insert() {
        try {
            WifiModelDao instance = DaoHelper.getInstance().getDaoMaster().newSession().getWifiModelDao();
            // When a row with this MAC already exists, its values are overlaid with this object's
            // non-null fields and written back, so a null here never erases stored data.
            WifiModel model = load(macAddress);

            if (model != null) {
                model.merge(this);
                Log.d("WifiModel", "Update SSID: "+model.getSSID()+" Lat: "+model.getLatitude()+" AdminArea: "+model.getAdminArea());

                model.update();
            } else {
                // For a new MAC, rows with the same SSID are handled as possible older entries for
                // the same network. The loop deletes every row without coordinates that it
                // reaches, and stops after deleting the first row within five miles, so any rows
                // after that one are kept.
                List<WifiModel> similarWifi = loadFromSSID(getSSID());
                if (similarWifi.size() > 0) {
                    for (WifiModel wifi : similarWifi) {
                        if (wifi.getLatitude() == null || wifi.getLongitude() == null) {
                            wifi.deleteFromLocal();
                        } else {
                            // The distance is measured in miles. For example, a stored copy 3.2
                            // miles away is under the limit of 5 and is deleted, and this one
                            // takes its place.
                            if (LocationUtils.distance(getLatitude(), getLongitude(), wifi.getLatitude(), wifi.getLongitude(), DistanceUnit.Miles) < 5) {
                                //remove old wifi model
                                wifi.deleteFromLocal();
                                break;
                            }
                        }
                    }
                }

                Log.d("WifiModel", "Insert SSID: "+getSSID()+" Lat: "+getLatitude()+" Locality: "+getAdminArea());
                instance.insert(this);
            }
        } catch (Exception ex) {
            Log.e("WifiModel","Exception while insert "+ex.getLocalizedMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Writes every column of this object over the row with the same MAC; unlike insert, null
     * fields here do overwrite stored values, because bindValues leaves them unbound and so NULL.
     */
    public void update() {
        WifiModelDao instance = DaoHelper.getInstance().getDaoMaster().newSession().getWifiModelDao();
        instance.update(this);
    }

    /**
     * Removes the row whose key is this object's MAC address; the other fields play no part in
     * choosing the row.
     */
    public void deleteFromLocal() {
        WifiModelDao instance = DaoHelper.getInstance().getDaoMaster().newSession().getWifiModelDao();
        instance.delete(this);
    }

    /**
     * Returns the stored row with this MAC, or null when none exists.
     */
    public static WifiModel load(String macAddress) {
        WifiModelDao instance = DaoHelper.getInstance().getDaoMaster().newSession().getWifiModelDao();
        return instance.load(macAddress);
    }

    /**
     * Selects rows that have both coordinates and are not flagged as uploaded, and that either
     * hold a password or were stored with the open capability; the whereOr group is combined with
     * the where conditions by AND.
     */
    public static List<WifiModel> loadNonEmptyNewWifi() {
        WifiModelDao instance = DaoHelper.getInstance().getDaoMaster().newSession().getWifiModelDao();
        QueryBuilder<WifiModel> builder = instance.queryBuilder();
        builder.where(WifiModelDao.Properties.Longitude.isNotNull(), WifiModelDao.Properties.Latitude.isNotNull(),
                WifiModelDao.Properties.UploadedOnServer.notEq(Boolean.TRUE));

        builder.whereOr(WifiModelDao.Properties.Password.isNotNull(),
                WifiModelDao.Properties.Capability.eq(NetworkCapabilityEnum.SECURITY_NONE.name()));
        return builder.list();
    }

    /**
     * Matches rows that have both coordinates, or both a locality and a country name; a row with
     * only a latitude and a country name, for example, is left out.
     */
    public static List<WifiModel> loadAllWithValidLocation() {
        WifiModelDao instance = DaoHelper.getInstance().getDaoMaster().newSession().getWifiModelDao();
        QueryBuilder<WifiModel> builder = instance.queryBuilder();
        WhereCondition coordinatesCondition = builder.and(WifiModelDao.Properties.Latitude.isNotNull(),
                WifiModelDao.Properties.Longitude.isNotNull());
        builder.whereOr(coordinatesCondition, builder.and(WifiModelDao.Properties.LocalityName.isNotNull(),
                WifiModelDao.Properties.CountryName.isNotNull()));

        return builder.list();
    }

    /**
     * Returns every stored row, including those without coordinates, sorted by WifiHelper's
     * comparator after distances in miles from the given point are set. It is synchronized on the
     * class, so concurrent callers run one at a time.
     */
    public static synchronized List<WifiModel> loadAllWifiWithDistance(double userLat, double userLong) {
        WifiModelDao instance = DaoHelper.getInstance().getDaoMaster().newSession().getWifiModelDao();
        List<WifiModel> wifiModels = instance.loadAll();
        for (WifiModel wifi : wifiModels) {
            if (wifi.getLatitude() != null && wifi.getLongitude() != null) {
                double distance = LocationUtils.distance(userLat, userLong, wifi.getLatitude(), wifi.getLongitude(), DistanceUnit.Miles);
                wifi.setDistance(distance);
            }
        }
        Collections.sort(wifiModels, WifiHelper.INSTANCE.getWifiComparator());
        return wifiModels;
    }

    /**
     * Exact SSID match. A null or whitespace-only SSID returns the shared immutable empty list
     * without touching the database, so callers must not add to the result.
     */
    public static List<WifiModel> loadFromSSID(String SSID) {
        if (SSID == null || SSID.trim().isEmpty())
            return Collections.EMPTY_LIST;

        WifiModelDao instance = DaoHelper.getInstance().getDaoMaster().newSession().getWifiModelDao();
        QueryBuilder<WifiModel> builder = instance.queryBuilder();
        builder.where(WifiModelDao.Properties.SSID.eq(SSID));
        return builder.list();
    }

    /**
     * Matches the flag stored as 1, so rows whose flag is NULL or false are not returned.
     */
    public static List<WifiModel> loadAllBlockedWifi() {
        WifiModelDao instance = DaoHelper.getInstance().getDaoMaster().newSession().getWifiModelDao();
        QueryBuilder<WifiModel> builder = instance.queryBuilder();
        builder.where(WifiModelDao.Properties.IsBlocked.eq(Boolean.TRUE));
        return builder.list();
    }

    //region Getters Setters
    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public Boolean getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(Boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public Boolean getIsPreConfigured() {
        return isPreConfigured;
    }

    public void setIsPreConfigured(Boolean isPreConfigured) {
        this.isPreConfigured = isPreConfigured;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getLocalityName() {
        return localityName;
    }

    public void setLocalityName(String localityName) {
        this.localityName = localityName;
    }

    public String getSubLocalityName() {
        return subLocalityName;
    }

    public void setSubLocalityName(String subLocalityName) {
        this.subLocalityName = subLocalityName;
    }

    public String getAdminArea() {
        return adminArea;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public String getSubAdminArea() {
        return subAdminArea;
    }

    public void setSubAdminArea(String subAdminArea) {
        this.subAdminArea = subAdminArea;
    }

    public Boolean getUploadedOnServer() {
        return uploadedOnServer;
    }

    public void setUploadedOnServer(Boolean uploadedOnServer) {
        this.uploadedOnServer = uploadedOnServer;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean isScanned() {
        return scanned;
    }

    public void setScanned(boolean scanned) {
        this.scanned = scanned;
    }


    public NetworkInfo.State getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(NetworkInfo.State connectionState) {
        this.connectionState = connectionState;
    }
    //endregion

    private void merge(WifiModel model) {
        //Update SSID
        if(model.getSSID() != null) {
            // merge copies every persisted field except the MAC from the given model whenever that
            // field is non-null. For example, a stored password stays when the incoming model has
            // none, and the in-memory fields are never copied.
            setSSID(model.getSSID());
        }

        if(model.getLatitude() != null) {
            setLatitude(model.getLatitude());
        }

        if(model.getLongitude() != null) {
            setLongitude(model.getLongitude());
        }

        if(model.getAdminArea() != null) {
            setAdminArea(model.getAdminArea());
        }

        // Always taken from a model built through the no-arg or MAC-only constructor, because
        // capability starts non-null there.
        if(model.getCapability() != null) {
            setCapability(model.getCapability());
        }

        if(model.getSubAdminArea() != null) {
            setSubAdminArea(model.getSubAdminArea());
        }

        if(model.getCountryName() != null) {
            setCountryName(model.getCountryName());
        }

        if(model.getIsFavorite() != null) {
            setIsFavorite(model.getIsFavorite());
        }

        if(model.getPassword() != null) {
            setPassword(model.getPassword());
        }

        if(model.getUploadedOnServer() != null) {
            setUploadedOnServer(model.getUploadedOnServer());
        }

        if(model.getIsBlocked() != null) {
            setIsBlocked(model.getIsBlocked());
        }

        if(model.getLocalityName() != null) {
            setLocalityName(model.getLocalityName());
        }

        if(model.getSubLocalityName() != null) {
            setSubLocalityName(model.getSubLocalityName());
        }

        if(model.getIsPreConfigured() != null) {
            setIsPreConfigured(model.getIsPreConfigured());
        }
    }


    /**
     * Equality and hashing use SSID alone, so two rows with different MACs but the same SSID count
     * as equal, for example in a HashSet. With a null SSID this object equals nothing, and
     * hashCode falls back to the identity hash.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof WifiModel && SSID != null) {
            return SSID.equals(((WifiModel) o).getSSID());
        }

        return false;
    }

    @Override
    public int hashCode() {
        if (SSID != null) {
            return SSID.hashCode();
        }

        return super.hashCode();
    }
}
