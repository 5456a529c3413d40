package ir.dorravo.messaging.stamp

/**
 * The stamps of a parcel; [stampName] is the key each one gets under the parcel's metaData.
 */
enum class ParcelStampType(val stampName: String) {
    /**
     * Renaming a stampName changes the metaData keys the backend receives, and EventsTest checks
     * these keys.
     */
    ACQUISITION_INFO_STAMP("acquisition"),
    APP_INFO_STAMP("app"),
    REFERRER_INFO_STAMP("referrer"),
    LOCATION_INFO_STAMP("location"),
    CONNECTION_INFO_STAMP("connection"),
    DEVICE_INFO_STAMP("device"),
    SIM_INFO_STAMP("sim"),
    USER_INFO_STAMP("user"),
    SYSTEM_ATTRIBUTES_STAMP("systemAttributes"),
    USER_GLOBAL_ATTRIBUTES_STAMP("userAttributes")
}
