/*
 * Listens for connectivity broadcasts and reduces them to a single connected or disconnected flag.
 * The flag is false only when both the mobile and the Wi-Fi NetworkInfo exist and neither is
 * connected. The result goes to the registered NetworkListener and is also stored in the default
 * MMKV under network_connection.
 */
package com.example.chaoyun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

// 广播接受者，监听网络连接变化
public class NetBroadcastReceiver extends BroadcastReceiver {

    /**
     * Must be set through setListener before any broadcast arrives, because onReceive calls it
     * without a null check.
     */
    public NetworkListener listener;

    public void setListener( NetworkListener listener ) {
        this.listener = listener;
    }

    @Override
    public void onReceive( Context context, Intent intent ) {
        // 1、获得连接的管理者ConnectivityManager
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService( Context.CONNECTIVITY_SERVICE );
        // 2、获得NetworkInfo 对象
        NetworkInfo mobNetInfo = connectivityManager
                .getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
        NetworkInfo wifiNetInfo = connectivityManager
                .getNetworkInfo( ConnectivityManager.TYPE_WIFI );
        // If either NetworkInfo is null, for example on a device with no mobile network type, the
        // else branch runs and reports connected.
        if ( mobNetInfo != null && !mobNetInfo.isConnected() && wifiNetInfo != null && !wifiNetInfo.isConnected() ) {
            // 3、通过isConnected()方法判断网络是否连接
            listener.onNetworkChanged( false );
            Log.i( "NetState", "WIFI和移动网络均未连接" );
            WrapperApplication.getDefaultMmkv().encode( "network_connection", false );
        } else {
            listener.onNetworkChanged( true );
            Log.i( "NetState", "WIFI连接或者移动网络连接" );
            WrapperApplication.getDefaultMmkv().encode( "network_connection", true );
        }
    }

    //定义接口,回调当前网络情况
    public interface NetworkListener {

        // 网络连接状态
        void onNetworkChanged( boolean connected );
    }
}
