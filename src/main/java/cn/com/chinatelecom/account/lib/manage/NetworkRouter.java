/*
 * Moves one request per instance onto cellular data and reports one outcome through RouteCallback.
 * It follows the same steps as CellularNetworkManager but keeps its own state. On 5.0 and later it
 * reuses the network cached in the CellularNetworkManager singleton if there is one; otherwise it
 * releases that singleton's pending request and registers its own cellular NetworkRequest. Before
 * 5.0 it enables the high-priority mobile feature and routes the host's IPv4 address over it on a
 * pool thread. Each report sets routeCallback to null, and requestNetwork posts a 2500 ms
 * main-thread check that fails and unregisters if no network arrived. extractHost and resolveIpv4
 * turn a URL into the int address that requestRouteToHost takes, and the singleton uses them as
 * well.
 */
package cn.com.chinatelecom.account.lib.manage;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;

import cn.com.chinatelecom.account.lib.utils.StateCodeDescription;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 按请求切换到蜂窝网络的管理类，兼容5.0及以上和以下版本。
 */
public class NetworkRouter extends BaseManager {

    /**
     * Receives one switch outcome: onAvailable with the network (null before 5.0) and elapsed ms,
     * or onFailure with a code, message and elapsed ms (-1 when not measured).
     */
    public interface RouteCallback {
        void onAvailable(Network network, long cost);

        void onFailure(int code, String msg, long cost);
    }

    /**
     * Callback for this instance's request. It is set to null after the first report, so only one
     * outcome is ever delivered.
     */
    private RouteCallback routeCallback;
    /**
     * Main-thread handler for the 2500 ms timeout check.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private ConnectivityManager connectivityManager = null;
    /**
     * Kept so the timeout and release can unregister the listener.
     */
    private ConnectivityManager.NetworkCallback networkCallback = null;
    private long costTime = 0;
    private long startTime = 0;
    /**
     * Set true on success. The timeout fails the request only while this is false.
     */
    private boolean connected = false;

    public NetworkRouter() {
    }

    public void requestNetwork(final Context context, final String host, RouteCallback callback) {
        // Replaces any callback from an earlier call on this instance that has not reported yet.
        this.routeCallback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Reads the singleton's cache; this class never writes to it.
                if (CellularNetworkManager.getInstance().hasBoundNetwork()) {
                    final Network network = CellularNetworkManager.getInstance().getBoundNetwork();
                    //已经绑定指定了蜂窝网络
                    runOnPool(new Runnable() {
                        @Override
                        public void run() {
                            long endTime = System.currentTimeMillis();
                            costTime = endTime - startTime;
                            connected = true;
                            // A cached network that was cleared between the two singleton calls
                            // arrives as null and is reported as an exception failure.
                            if (routeCallback != null && network != null) {
                                routeCallback.onAvailable(network, costTime);
                                routeCallback = null;
                            } else if (routeCallback != null) {
                                //未切换
                                routeCallback.onFailure(StateCodeDescription.CODE_MANAGER_SWITCH_EXCEPTION, "切换异常（null）", -1);
                                routeCallback = null;
                            }

                        }
                    });
                } else {
                    //未绑定指定网络（未提前识别网络类型）
                    CellularNetworkManager.getInstance().release();
                    // Runs after the singleton's release, which fails its pending request with the
                    // interrupt code and unregisters its listener before this instance registers
                    // its own.
                    requestViaCallback(context);
                }
            } catch (Throwable throwable) {
                // Any throwable from the 5.0+ setup becomes an exception-code failure with cost
                // -1.
                throwable.printStackTrace();
                //未切换
                if (routeCallback != null) {
                    String description = throwable != null ? throwable.toString() : "切换有异常";
                    routeCallback.onFailure(StateCodeDescription.CODE_MANAGER_SWITCH_EXCEPTION, description, -1);
                    routeCallback = null;
                }
            }
        } else {
            //5.0以下版本
            runOnPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the pool because this path does DNS and may sleep for up to 2.5
                        // s.
                        requestViaRouteToHost(context, host);
                    } catch (Throwable throwable) {
                        //未切换
                        throwable.printStackTrace();
                        if (routeCallback != null) {
                            String description = throwable != null ? throwable.toString() : "underL切换有异常";
                            routeCallback.onFailure(StateCodeDescription.CODE_MANAGER_SWITCH_EXCEPTION, description, -1);
                            routeCallback = null;
                        }
                    }
                }
            });
        }
        // Posted on every path. Once a report has set routeCallback to null, only the unregister
        // step can still act.
        scheduleTimeout();
    }

    /**
     *超时后停止接受回调（本次流程结束）
     */
    private void scheduleTimeout() {
        if (timeoutHandler == null) {
            //主线程
            timeoutHandler = new Handler(Looper.getMainLooper());
        }
        if (timeoutHandler != null) {
            //超时等待
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads connected when the check fires, 2500 ms after the request.
                    if (!connected) {
                        long endTime = System.currentTimeMillis();
                        costTime = endTime - startTime;
                        // Before 5.0 the timeout does nothing, because requestViaRouteToHost
                        // reports its own result.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            runOnPool(new Runnable() {
                                @Override
                                public void run() {
                                    if (routeCallback != null) {
                                        // Reports the timeout code with the elapsed milliseconds.
                                        routeCallback.onFailure(StateCodeDescription.CODE_MANAGER_SWITCH_TIMEOUT, "切换超时", costTime);
                                        routeCallback = null;
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        unregisterNetworkCallback();
                                    }
                                }
                            });
                        }
                    }
                }
            }, 2500);
        }
    }

    /**
     * 反注册网络监听
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void unregisterNetworkCallback() {
        try {
            // Only the manager reference is set to null; networkCallback keeps its reference.
            if (connectivityManager != null && networkCallback != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                connectivityManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 5.0及以上版本请求切换到蜂窝网络
     *
     * @param context  context
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void requestViaCallback(final Context context) throws Throwable {
        // Resets the state so a stale connected value cannot stop this request's timeout.
        costTime = 0;
        connected = false;
        connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        startTime = System.currentTimeMillis();
        NetworkRequest.Builder request = new NetworkRequest.Builder();
        // Together with the next line, this asks for a network that is both internet-capable and
        // cellular.
        request.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        request.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onAvailable(final Network network) {
                // Unlike the singleton's listener, this one does not cache the network.
                long endTime = System.currentTimeMillis();
                costTime = endTime - startTime;
                connected = true;
                if (routeCallback != null) {
                    routeCallback.onAvailable(network, costTime);//可能为null
                    routeCallback = null;
                }
                if (connectivityManager != null) {
                    try {
                        // Unregisters itself after the first network, so later availability
                        // changes do not fire it again.
                        connectivityManager.unregisterNetworkCallback(this);
                        connectivityManager = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Returns at once. The outcome comes through onAvailable or the timeout.
        connectivityManager.requestNetwork(request.build(), networkCallback);
    }

    /**
     * 5.0以下版本请求切换到蜂窝网络
     *
     * @param context  context
     * @param host     域名
     */
    private void requestViaRouteToHost(final Context context, String host) throws Throwable {
        costTime = 0;
        startTime = System.currentTimeMillis();
        connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // If HIPRI is not connected, enables it and polls up to 5 times at 500 ms each, for a wait
        // of at most 2.5 s.
        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI).getState().compareTo(NetworkInfo.State.CONNECTED) != 0) {
            connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
            try {
                for (int i = 0; i < 5; i++) {
                    //兼容
                    if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI).getState().compareTo(NetworkInfo.State.CONNECTED) != 0) {
                        Thread.sleep(500);
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String trueHost = extractHost(host);
        int addr = resolveIpv4(trueHost);
        boolean routeResult = connectivityManager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI, addr);
        if (routeCallback != null) {
            if (routeResult) {
                long endTime = System.currentTimeMillis();
                connected = true;
                costTime = endTime - startTime;
                routeCallback.onAvailable(null, costTime);//可能为null
            } else {
                long endTime = System.currentTimeMillis();
                connected = false;
                costTime = endTime - startTime;
                // A refused route is reported with the timeout code and the measured cost.
                routeCallback.onFailure(StateCodeDescription.CODE_MANAGER_SWITCH_TIMEOUT, "underL切换失败", costTime);
            }
            routeCallback = null;
        }
    }

    /**
     * 解析主机名并将IPv4地址转为Int，失败时返回-1
     */
    public static int resolveIpv4(String url) {
        // Returns -1 when the name cannot be resolved.
        int result = -1;
        InetAddress ia = null;
        try {
            ia = InetAddress.getByName(url);
        } catch (UnknownHostException e) {
            return result;
        }
        byte[] ipAddress = ia.getAddress();
        result = ((ipAddress[3] & 0xff) << 24)
                | ((ipAddress[2] & 0xff) << 16)
                | ((ipAddress[1] & 0xff) << 8)
                | (ipAddress[0] & 0xff);
        return result;
    }

    /**
     * 从url中截取主机名
     */
    public static String extractHost(String url) {
        int schemeEnd = url.indexOf("://");
        if (schemeEnd > 0) {
            url = url.substring(schemeEnd + "://".length());
        }

        // Strip port if specified
        int portStart = url.indexOf(':');
        // Cuts at the first colon, which also drops any path after a port. For example,
        // "a.b:80/p?q" becomes "a.b".
        if (portStart >= 0) {
            url = url.substring(0, portStart);
        }

        // Strip trailing actual path
        int pathStart = url.indexOf('/');
        // With no port, the path is cut here. For example, "a.b/p?q" becomes "a.b".
        if (pathStart >= 0) {
            url = url.substring(0, pathStart);
        }

        // Strip trailing query
        int queryStart = url.indexOf('?');
        // Handles a query that has no path before it. For example, "a.b?q=1" becomes "a.b".
        if (queryStart >= 0) {
            url = url.substring(0, queryStart);
        }
        return url;
    }

    /**
     * 请求回调资源释放
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void release() {
        // Only unregisters; unlike the singleton's release, it sends no interrupt report to
        // routeCallback.
        if (connectivityManager != null && networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                connectivityManager = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
