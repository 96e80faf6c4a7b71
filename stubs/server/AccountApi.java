/* Backend stand-in (see Backend): start, account and profile paths. */
package server;

import java.util.LinkedHashMap;
import java.util.Map;

class AccountApi {
    /** The newest app version the stand-in keeps; get_version answers it. */
    static final Map<String, Object> VERSION = new LinkedHashMap<>();

    static {
        VERSION.put("id", "1");
        VERSION.put("device", "android");
        VERSION.put("mode", 2);
        VERSION.put("version_code", 1);
        VERSION.put("link", "/download/update.apk");
        VERSION.put("vesion_des", "当前版本");
    }

    static void register(Backend backend) {
        backend.route("get_version", request -> VERSION);
    }
}
