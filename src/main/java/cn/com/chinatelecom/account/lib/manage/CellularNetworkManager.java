/*
 * Gets a cellular data path for a caller and reports one outcome through a
 * NetworkRouter.RouteCallback, using one shared instance that also caches the last cellular
 * Network found. On 5.0 and later, requestNetwork reuses the cached network if there is one;
 * otherwise it registers a NetworkRequest for cellular transport with internet capability, and
 * that request's onAvailable caches and reports the network. Before 5.0 it enables the
 * high-priority mobile feature on a pool thread and routes the host's IPv4 address over it. Each
 * report sets the callback to null, so only the first of success, failure, timeout or release
 * reaches the caller. requestNetwork also posts a 2500 ms main-thread check that, on 5.0 and
 * later, fails the request and unregisters the listener if connected is still false.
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

/**
 * 管理蜂窝网络切换的单例类，并缓存已获取到的蜂窝网络。
 */
public class CellularNetworkManager extends BaseManager {


    /**
     * Callback for the current request. It is set to null after its first report, so later events
     * for the same request are dropped.
     */
    private NetworkRouter.RouteCallback callback;
    /**
     * Runs the 2500 ms timeout check on the main thread.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * Fetched again for each request. It is set to null after unregistering, which stops the
     * timeout and release from unregistering a second time.
     */
    private ConnectivityManager connectivityManager = null;
    /**
     * Kept so the timeout and release can unregister the listener that requestViaCallback
     * registered.
     */
    private ConnectivityManager.NetworkCallback networkCallback = null;
    /**
     * Elapsed milliseconds passed to the callback, computed as end time minus startTime.
     */
    private long costTime = 0;
    private long startTime = 0;
    /**
     * True once a network has been obtained. The timeout reports failure only while this is false.
     */
    private boolean connected = false;
    /**
     * Cellular network cached from an earlier onAvailable, so later requests can skip a new
     * NetworkRequest. It is cleared only by clearBoundNetwork.
     */
    private Network boundNetwork = null;
    private static CellularNetworkManager instance;

    private CellularNetworkManager() {
    }

    /**
     * Synchronized, so concurrent first calls all get the same lazily created instance.
     */
    public static synchronized CellularNetworkManager getInstance() {
        if (instance == null) {
            instance = new CellularNetworkManager();
        }
        return instance;
    }

    /**
     * 请求切换到蜂窝网络
     *
     * @param context  context
     * @param host     域名（5.0以下版本使用）
     * @param callback 回调
     */
    public void requestNetwork(final Context context, final String host, NetworkRouter.RouteCallback callback) {
        // Replaces any earlier callback that has not reported yet; that earlier callback then gets
        // nothing from this instance.
        this.callback = callback;
        // Sets the start time here so the cached-network path measures from the call.
        // requestViaCallback resets it again.
        startTime = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // A cached network is reported on a pool thread, never synchronously inside
                // requestNetwork.
                if (hasBoundNetwork()) {
                    final Network network = getBoundNetwork();
                    //已经绑定指定了蜂窝网络
                    runOnPool(new Runnable() {
                        @Override
                        public void run() {
                            long endTime = System.currentTimeMillis();
                            costTime = endTime - startTime;
                            connected = true;
                            // hasBoundNetwork and getBoundNetwork lock separately, so a
                            // clearBoundNetwork between them leaves network null and leads to the
                            // failure branch.
                            if (CellularNetworkManager.this.callback != null && network != null) {
                                CellularNetworkManager.this.callback.onAvailable(network, costTime);
                                CellularNetworkManager.this.callback = null;
                            } else if (CellularNetworkManager.this.callback != null) {
                                //未切换
                                CellularNetworkManager.this.callback.onFailure(StateCodeDescription.CODE_MANAGER_SWITCH_EXCEPTION, "切换异常（null）", -1);
                                CellularNetworkManager.this.callback = null;
                            }

                        }
                    });
                } else {
                    //未绑定指定网络（未提前识别网络类型）
                    requestViaCallback(context);
                }
            } catch (Throwable throwable) {
                // Exceptions from requestViaCallback, such as a failing system service call,
                // become an exception-code failure with cost -1.
                throwable.printStackTrace();
                //未切换
                if (CellularNetworkManager.this.callback != null) {
                    String description = throwable != null ? throwable.toString() : "切换有异常";
                    CellularNetworkManager.this.callback.onFailure(StateCodeDescription.CODE_MANAGER_SWITCH_EXCEPTION, description, -1);
                    CellularNetworkManager.this.callback = null;
                }
            }
        } else {
            //5.0以下版本
            runOnPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the pool because this path resolves DNS and may sleep for up to
                        // 2.5 s.
                        requestViaRouteToHost(context, host);
                    } catch (Throwable throwable) {
                        //未切换
                        throwable.printStackTrace();
                        if (CellularNetworkManager.this.callback != null) {
                            String description = throwable != null ? throwable.toString() : "underL切换有异常";
                            CellularNetworkManager.this.callback.onFailure(StateCodeDescription.CODE_MANAGER_SWITCH_EXCEPTION, description, -1);
                            CellularNetworkManager.this.callback = null;
                        }
                    }
                }
            });
        }
        // Posted for both paths, including after a caught exception. In that case callback is
        // already null, so only the unregister step can still act.
        scheduleTimeout();
    }

    /**
     * 超时后停止接受回调（本次流程结束）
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
                    // Reads connected when the check fires, after the cached, callback or route
                    // path may already have set it.
                    if (!connected) {
                        long endTime = System.currentTimeMillis();
                        costTime = endTime - startTime;
                        // Before 5.0 nothing happens here, because requestViaRouteToHost reports
                        // its own result.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            runOnPool(new Runnable() {
                                @Override
                                public void run() {
                                    // A null callback means success or failure was already
                                    // reported.
                                    if (callback != null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            callback.onFailure(StateCodeDescription.CODE_MANAGER_SWITCH_TIMEOUT, "切换超时", costTime);
                                        }
                                        callback = null;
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
            // Only connectivityManager is set to null; networkCallback keeps its reference.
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
        // Resets the result state before registering, so an old connected value cannot stop this
        // request's timeout.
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
                // A null network is neither cached nor allowed to replace the cache, although it
                // is still passed to the callback.
                if (network != null) {
                    setBoundNetwork(network);
                }
                long endTime = System.currentTimeMillis();
                costTime = endTime - startTime;
                connected = true;
                if (callback != null) {
                    callback.onAvailable(network, costTime);//可能为null
                    callback = null;
                }
                // The listener unregisters itself after the first network, so later availability
                // changes do not fire it again.
                if (connectivityManager != null) {
                    try {
                        connectivityManager.unregisterNetworkCallback(this);
                        connectivityManager = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Returns at once. The result arrives later through onAvailable or the timeout.
        connectivityManager.requestNetwork(request.build(), networkCallback);
    }

    /**
     * 5.0以下版本请求切换到蜂窝网络
     *
     * @param context context
     * @param host    域名
     */
    private void requestViaRouteToHost(final Context context, String host) throws Throwable {
        costTime = 0;
        startTime = System.currentTimeMillis();
        connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // If HIPRI is not yet connected, enables it and polls up to 5 times at 500 ms, for a wait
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
        String trueHost = NetworkRouter.extractHost(host);
        int addr = NetworkRouter.resolveIpv4(trueHost);
        boolean routeResult = connectivityManager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI, addr);
        if (callback != null) {
            if (routeResult) {
                long endTime = System.currentTimeMillis();
                connected = true;
                costTime = endTime - startTime;
                callback.onAvailable(null, costTime);//可能为null
            } else {
                long endTime = System.currentTimeMillis();
                connected = false;
                costTime = endTime - startTime;
                // A refused route is reported with the timeout code and the measured cost.
                callback.onFailure(StateCodeDescription.CODE_MANAGER_SWITCH_TIMEOUT, "underL切换失败",
                        costTime);
            }
            callback = null;
        }
    }

    /**
     * 切换网络的资源释放：反注册网络监听，便于下次执行前先释放上次未解绑的网络监听
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void release() {
        try {
            // With a listener still registered, the pending callback gets the interrupt code
            // before the listener is unregistered.
            if (connectivityManager != null && networkCallback != null) {
                if (callback != null) {
                    callback.onFailure(StateCodeDescription.CODE_MANAGER_SWITCH_INTERRUPT,
                            StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_MANAGER_SWITCH_INTERRUPT), -1);
                    callback = null;
                }
                connectivityManager.unregisterNetworkCallback(networkCallback);
                networkCallback = null;

            } else {
                // Without a registered listener, both references are cleared and any pending
                // callback still gets the interrupt failure.
                connectivityManager = null;
                networkCallback = null;
                if (callback != null) {
                    callback.onFailure(StateCodeDescription.CODE_MANAGER_SWITCH_INTERRUPT,
                            StateCodeDescription.getCodeDescription(StateCodeDescription.CODE_MANAGER_SWITCH_INTERRUPT), -1);
                    callback = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public synchronized boolean hasBoundNetwork() {
        return boundNetwork != null;
    }

    public synchronized Network getBoundNetwork() {
        return boundNetwork;
    }

    public synchronized void clearBoundNetwork() {
        boundNetwork = null;
    }

    /**
     * Ignores null, so a cached network can only be removed by clearBoundNetwork.
     */
    public synchronized void setBoundNetwork(Network network) {
        if (network != null) {
            boundNetwork = network;
        }
    }
}
