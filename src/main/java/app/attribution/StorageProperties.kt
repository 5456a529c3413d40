/*
 * Holds the store name, default tracker token and user attributes in preference storage; the two
 * strings default to empty.
 */
package app.attribution

import app.info.PreferenceStore
import javax.inject.Inject

class StorageProperties @Inject constructor(metrixStorage: PreferenceStore){
    var storeName by metrixStorage.stringPref("store_name", "")
    var trackerToken by metrixStorage.stringPref("default_tracker_token", "")
    var userAttributes = metrixStorage.storedMap("user_attributes", String::class.java)
}
