package com.bralevo.data;

import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.DeviceUtil;
import com.bralevo.lib.util.ScreenUtility;

/**
 * App-wide data holders: the screen, the app's identity and the device.
 */
public class GlobalData {

    private static GlobalData instance;

    public ScreenUtility screenData;
    public AppInfoUtil appInfoUtil;
    public DeviceUtil deviceData;

    private GlobalData() {
        screenData = ScreenUtility.getInstance();
        appInfoUtil = AppInfoUtil.getInstance();
        // Reads BaseApplication.appContext when the first getInstance() runs, so that call must
        // come after the context is set.
        deviceData = new DeviceUtil(BaseApplication.appContext);
    }

    public static GlobalData getInstance() {
        // The first call fixes all three holders for the rest of the process.
        if (instance == null) {
            instance = new GlobalData();
        }
        return instance;
    }
}
