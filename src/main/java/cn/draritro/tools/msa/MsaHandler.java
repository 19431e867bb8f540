/*
 * Gets the device identifiers OAID, VAID and AAID through the MSA SDK and reports the outcome to a
 * MsaInitCallback. init first runs JLibrary.InitEntry, then initMdidSdk stores the callback and
 * passes the listener to MdidSdkHelper.InitSdk. The listener fills the three public fields and
 * reports success, while some InitSdk return codes report an error right away. The fields stay
 * empty strings until the listener fires with a supported supplier.
 */
package cn.draritro.tools.msa;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class MsaHandler {
    private static MsaHandler instance;
    public String oadi = "";
    public String vaid = "";
    public String aaid = "";

    private static final String VERSION = "1.0.10";


    /**
     * Created on the first call and reused after that.
     */
    public static MsaHandler getInstance() {
        if (instance == null) {
            instance = new MsaHandler();
        }
        return instance;
    }

    //获取补充设备参数接口
    private IIdentifierListener iIdentifierListener = new IIdentifierListener() {
        @Override
        public void OnSupport(boolean isSupport, IdSupplier supplier) {
            // A null supplier returns without calling the callback, so the caller hears nothing
            // from this path.
            if (supplier == null) {
                return;
            }
            if (supplier.isSupported()) {
                oadi = supplier.getOAID();
                vaid = supplier.getVAID();
                aaid = supplier.getAAID();

                mdidInitCallback.success("获取补充设备参数成功");

            } else {
                // An unsupported supplier is reported with the same code, 1008612, as the
                // unsupported case in the InitSdk switch.
                mdidInitCallback.error(1008612, "不支持的设备");
            }
        }
    };

    private MsaInitCallback mdidInitCallback = null;

    /**
     * 从SDK获取用户的oadi等信息 初始化SDK
     */
    private void initMdidSdk(Context applicationContext, MsaInitCallback callback) {

        // The listener may fire during InitSdk or later on another thread, so the callback is
        // stored first.
        mdidInitCallback = callback;

        int ret = MdidSdkHelper.InitSdk(applicationContext, true, iIdentifierListener);

        // Codes not listed here hit default and do nothing, which leaves any result to the
        // listener.
        switch (ret) {
            case 1008612:
                mdidInitCallback.error(ret, "不支持的设备");
                break;
            case 1008613:
                mdidInitCallback.error(ret, "加载配置文件出错");
                break;
            case 1008611:
                mdidInitCallback.error(ret, "加载配置文件出错");
                break;
            case 1008614:
                //信息将会延迟返回，获取数据可能在异步线程，取决于设备
                mdidInitCallback.error(ret, "信息将会延迟返回，获取数据可能在异步线程，取决于设备");
                break;
            case 1008615:
                mdidInitCallback.error(ret, "反射调用出错");
                break;
            default:
                break;
        }
    }


    public void init(Application application, MsaInitCallback callback) {
        // Exceptions from InitEntry or InitSdk are only printed. If InitEntry throws, the callback
        // is never stored or called.
        try {
            JLibrary.InitEntry(application);
            Log.d("kkk_tools", "初始化MSA , version : " + VERSION);
            initMdidSdk(application, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
