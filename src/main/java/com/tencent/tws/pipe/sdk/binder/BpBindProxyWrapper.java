/*
 * Builds client-side dynamic proxies for annotated service interfaces, with one overload sending
 * through an IBinder and one through a ContentResolver. On each proxy invocation, the handler
 * looks up the method's id and timeout in a static cache, reading OneAnnotation on a miss. It then
 * serialises every argument as a JceStruct into one concatenated buffer. It returns a new
 * BinderCall or ProviderCall holding a per-call RemoteInfo, and this object becomes the proxy
 * method's return value. Every interface method must therefore declare a return type those call
 * classes can be assigned to.
 */
package com.tencent.tws.pipe.sdk.binder;

import Rpc.Methodinfo;
import Rpc.RemoteInfo;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.qq.taf.jce.JceStruct;
import com.tencent.tws.pipe.sdk.BinderSeqModel;
import com.tencent.tws.pipe.sdk.annotation.OneAnnotation;
import com.tencent.tws.pipe.sdk.api.PaceMessageAPI;
import com.tencent.tws.pipe.sdk.call.BinderCall;
import com.tencent.tws.pipe.sdk.call.ProviderCall;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BpBindProxyWrapper {
    protected final static String TAG = BpBindProxyWrapper.class.getSimpleName();
    /**
     * Caches methodId and timeOut per interface method. It is shared by every proxy and thread, so
     * it is a concurrent map.
     */
    private static Map<String, BinderSeqModel> binderSeqCache = new ConcurrentHashMap<String, BinderSeqModel>();

    /**
     * IBinder variant. Each invocation yields a BinderCall built on the given binder.
     */
    public static <T> Object getProxyService(final IBinder binder, final RemoteInfo remoteInfo, final Class<T> clientClass,
            ClassLoader classloader, final PaceMessageAPI api) {
        Object newProxyInstance = null;
        try {
            newProxyInstance = Proxy.newProxyInstance(classloader, new Class[] { clientClass },
                    new InvocationHandler() {

                        @Override
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String keyString = getkeyString(clientClass.getName(), method);
                            // The get and put are not atomic, so two threads may both build a
                            // model for the same key. Both models hold the same annotation values,
                            // so either one stored is equivalent.
                            BinderSeqModel binderSeqModel = binderSeqCache.get(keyString);
                            if (binderSeqModel == null) {
                                Log.d(TAG,"binderSeqModel=null");
                                OneAnnotation oneAnnotation = method.getAnnotation(OneAnnotation.class);
                                // Without an annotation the id and timeout both become -1.
                                // BnBinderWrapper never registers id -1, so such a call comes back
                                // as method-not-found from a server built on it.
                                long timeOut = oneAnnotation != null ? oneAnnotation.timeOut() : -1;
                                int methodid = oneAnnotation != null ? oneAnnotation.methodId() : -1;
                                Log.d(TAG,"methodid:"+methodid+",timeOut:"+timeOut);
                                binderSeqModel = new BinderSeqModel();
                                binderSeqModel.methodId = methodid;
                                binderSeqModel.timeOut = timeOut;
                                binderSeqCache.put(keyString, binderSeqModel);
                            }

                            Methodinfo info = createMethodInfo(binderSeqModel, args);
                            // The shared remoteInfo is only read here. Its package and action are
                            // copied into a new RemoteInfo together with this call's Methodinfo.
                            return new BinderCall<T>(binder, new RemoteInfo(remoteInfo.sPackage, remoteInfo.sAction, info), method, api);
                        }

                        private Methodinfo createMethodInfo(BinderSeqModel binderSeqModel, Object[] arg) {
                            Methodinfo info = new Methodinfo();
                            info.setIMethodID(binderSeqModel.methodId);
                            info.setLTimeOut(binderSeqModel.timeOut);
                            ByteArrayOutputStream byteout = new ByteArrayOutputStream();
                            // arg is null for methods without parameters
                            if (arg != null) {
                                for (int i = 0; i < arg.length; i++) {
                                    // Every argument must be a JceStruct. Any other type fails the
                                    // cast, and a null argument fails at toByteArray.
                                    JceStruct jceStruct = (JceStruct) arg[i];
                                    // The encoded arguments are written back to back with no
                                    // length prefix. This works only because the server reads them
                                    // from one stream in the same parameter order.
                                    byte[] trans = jceStruct.toByteArray("UTF8");
                                    try {
                                        byteout.write(trans);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The binder variant always sets the argument buffer, using an empty
                            // array when there are no arguments.
                            info.setVArgsBuffuer(byteout.toByteArray());
                            try {
                                byteout.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            return info;
                        }
                    });
        } catch (Exception e) {
            // Failures from Proxy.newProxyInstance, such as clientClass not being an interface,
            // are printed, and null is returned.
            e.printStackTrace();
        }
        return newProxyInstance;
    }

    /**
     * ContentResolver variant, used by PaceMessageAPI.getInterfaceImpl. Each invocation yields a
     * ProviderCall built on the resolver.
     */
    public static <T> Object getProxyService(final ContentResolver resolver, final RemoteInfo remoteInfo,
            final Class<T> clientClass, ClassLoader classloader, final PaceMessageAPI api) {
        Object newProxyInstance = null;
        try {
            newProxyInstance = Proxy.newProxyInstance(classloader, new Class[] { clientClass },
                    new InvocationHandler() {

                        @Override
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String keyString = getkeyString(clientClass.getName(), method);
                            BinderSeqModel binderSeqModel = binderSeqCache.get(keyString);
                            if (binderSeqModel == null) {
                                Log.d(TAG,"binderSeqModel=null");
                                OneAnnotation oneAnnotation = method.getAnnotation(OneAnnotation.class);
                                long timeOut = oneAnnotation != null ? oneAnnotation.timeOut() : -1;
                                int methodid = oneAnnotation != null ? oneAnnotation.methodId() : -1;
                                Log.d(TAG,"methodid:"+methodid+",timeOut:"+timeOut);
                                binderSeqModel = new BinderSeqModel();
                                binderSeqModel.methodId = methodid;
                                binderSeqModel.timeOut = timeOut;
                                binderSeqCache.put(keyString, binderSeqModel);
                            }

                            Methodinfo info = createMethodInfo(binderSeqModel, args);
                            return new ProviderCall<T>(resolver, new RemoteInfo(remoteInfo.sPackage, remoteInfo.sAction, info), method, api);
                        }

                        private Methodinfo createMethodInfo(BinderSeqModel binderSeqModel, Object[] arg) {
                            Methodinfo info = new Methodinfo();
                            info.setIMethodID(binderSeqModel.methodId);
                            info.setLTimeOut(binderSeqModel.timeOut);
                            ByteArrayOutputStream byteout = new ByteArrayOutputStream();
                            // Unlike the binder variant, the argument buffer is set only when
                            // there is at least one argument. With none, the Methodinfo keeps its
                            // own default buffer.
                            if (!(arg == null || arg.length == 0)) {
                                for (int i = 0; i < arg.length; i++) {
                                    JceStruct jceStruct = (JceStruct) arg[i];
                                    byte[] trans = jceStruct.toByteArray("UTF8");
                                    try {
                                        byteout.write(trans);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                info.setVArgsBuffuer(byteout.toByteArray());
                                try {
                                    byteout.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            return info;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newProxyInstance;
    }

    protected static String getkeyString(String name, Method method) {
        // Keyed by the full signature, so overloaded methods get entries of their own.
        return name + method.toGenericString();
    }

}
