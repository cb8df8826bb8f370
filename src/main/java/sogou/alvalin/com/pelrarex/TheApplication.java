/*
 * Application entry point. A static block tries to load the native library sogouenc and only logs
 * if the load fails. onCreate stores the application context, initialises EnvManager, starts the
 * location service and registers a plugin handler for command 9103 with MsgDispatcher.
 */
package sogou.alvalin.com.pelrarex;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

import com.alvalin.api.env.EnvManager;
import com.tencent.tws.framework.common.CommandHandler;
import com.tencent.tws.framework.common.MsgDispatcher;
import com.tencent.tws.framework.proxy.PluginCommandHandler;
import com.tencent.tws.phoneside.business.RawLocationDataSendPhone;
import com.tencent.tws.phoneside.business.SogouLocationService;

public class TheApplication extends Application {
    public final static int CMD_SEND_BYTE_SGLOCATION_PHONE = 9103;

    private static final String TAG = "TheApplication";
    /**
     * Set in onCreate and read by build(). registerCommandHandler must therefore run after the
     * assignment, or the handler would receive a null context.
     */
    private static Context sGlobalCtx = null;

    static {

        try {
            System.loadLibrary("sogouenc");
            Log.d(TAG, "loadlibrary is ok");
        }catch (UnsatisfiedLinkError e){
            e.printStackTrace();
        }

    }


    @Override
    public void onCreate() {
        super.onCreate();
        sGlobalCtx = this.getApplicationContext();
        EnvManager.getInstance().init(this.getApplicationContext());
        Intent intent_sogo =new Intent(this, SogouLocationService.class);
        startService(intent_sogo);
        registerCommandHandler();
    }


    private void registerCommandHandler() {
        MsgDispatcher.getInstance().appendPluginRecvMsg(build());
    }

    /**
     * Maps CMD_SEND_BYTE_SGLOCATION_PHONE to a PluginCommandHandler that is given
     * RawLocationDataSendPhone's class name.
     */
    private SparseArray<CommandHandler> build() {
        final SparseArray<CommandHandler> ret = new SparseArray<>();
        //接收Transmit数据
        ret.put(CMD_SEND_BYTE_SGLOCATION_PHONE, new PluginCommandHandler(sGlobalCtx, RawLocationDataSendPhone.class.getName()));
        return ret;
    }

}
