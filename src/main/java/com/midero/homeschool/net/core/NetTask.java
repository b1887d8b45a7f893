/*
 * Delivers network results to the thread that owns one shared static Handler. A worker calls
 * transfer with a Response and a TRANSFER_* code, and transfer stores the Response on the task as
 * its live or cached result. handleMessage later reads it back and routes it to doInUI, onError or
 * onCancelled. Cached results are delivered without touching the progress dialog, while live
 * results and live errors dismiss it first. A live error with status 401 logs the user out and
 * restarts at the welcome screen instead of reaching onError.
 */
package com.midero.homeschool.net.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.data.SystemConfig;
import com.midero.homeschool.data.SystemVal;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.register.activity.WelcomeActivity;

public abstract class NetTask implements INetTaskListener {

    /**
     * Message codes passed to transfer and switched on in handleMessage; the _FOR_CACHE variants
     * read cacheResponse instead of response, and TRANSFER_CODE is accepted but does nothing.
     */
    public static final int TRANSFER_DOCANCEL = -401;

    public static final int TRANSFER_DOUI = -400;

    public static final int TRANSFER_DOUI_FOR_CACHE = -403;

    public static final int TRANSFER_DOERROR = -800;

    public static final int TRANSFER_DOERROR_FOR_CACHE = -801;

    public static final int TRANSFER_CODE = -802;

    /**
     * Live result, set by transfer when the Response is not cached; handleMessage reads this field
     * rather than anything carried in the Message, so it holds whatever the latest live transfer
     * stored.
     */
    Response response;

    /**
     * Cached result, set by transfer when response.isCache() is true and read only by the two
     * _FOR_CACHE cases.
     */
    Response cacheResponse;

    /**
     * Live success and error messages dismiss this progress dialog and set it to null, so a later
     * live message finds nothing to dismiss; cached messages leave it showing.
     */
    public Dialog dialog;

    /**
     * Used only on the 401 path, to start the welcome activity and to show the toast.
     */
    Context mContext;

    public NetTask(Context ctx) {
        this.mContext = ctx;
    }

    public Response getResponse() {
        return response;
    }

    /** Set by NetCore.doGet/doPost: doInUI then gets the whole Response, filled by doInBackground. */
    boolean wholeResponse;

    /** Runs on the pool thread before the result is handed on (doGet/doPost form). */
    public void doInBackground(Response response) {
    }

    /** The doGet/doPost form's result; by default the Response goes to doInUI(BaseType, Integer). */
    public void doInUI(Response response, Integer transfer) {
        doInUI((BaseType) response, transfer);
    }

    @Override
    public void doInUI(BaseType response, Integer transfer) {
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * first initializes NetTask; every task shares it and identifies itself through msg.obj.
     */
    static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            NetTask task = (NetTask) msg.obj;
            Response response = task.getResponse();

            switch (msg.what) {
                case TRANSFER_DOUI_FOR_CACHE:
                    try {
                        if (task.wholeResponse) {
                            task.doInUI(task.cacheResponse, msg.what);
                        } else {
                            task.doInUI((BaseType) task.cacheResponse.getBundle("data"), msg.what);
                        }
                    } catch (Exception e) {
                        if (!SystemConfig.NET_ERROR_TRY) {
                            // With NET_ERROR_TRY true a callback failure is dropped silently;
                            // otherwise it surfaces on the handler thread as a RuntimeException,
                            // and every case below follows the same rule.
                            throw new RuntimeException(e);
                        }
                    }
                    break;
                case TRANSFER_DOUI:
                    if (task.dialog != null) {
                        task.dialog.dismiss();
                        task.dialog = null;
                    }
                    try {
                        // Passes on the bundle's data entry when present; if that entry is null,
                        // or wholeResponse is set, the whole Response goes to doInUI(Response,
                        // Integer), which by default forwards to the BaseType form.
                        if (!task.wholeResponse && response.getBundle("data") != null) {
                            task.doInUI((BaseType) response.getBundle("data"), msg.what);
                        } else {
                            task.doInUI(response, msg.what);
                        }
                    } catch (Exception e) {
                        if (!SystemConfig.NET_ERROR_TRY) {
                            throw new RuntimeException(e);
                        }
                    }
                    break;
                case TRANSFER_DOERROR_FOR_CACHE:
                    try {
                        task.onError(task.cacheResponse);
                    } catch (Exception e) {
                        if (!SystemConfig.NET_ERROR_TRY) {
                            throw new RuntimeException(e);
                        }
                    }
                    break;
                case TRANSFER_DOERROR: {
                    if (task.dialog != null) {
                        task.dialog.dismiss();
                        task.dialog = null;
                    }
                    try {
                        // Only live errors are checked for 401; cached errors go straight to
                        // onError in the case above.
                        if (task.getResponse().getStatus() == 401) {
                            LoginBusiness.getInstance().logout();
                            Intent intent = new Intent(task.mContext,
                                    WelcomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // 会话失效，回到欢迎页重新登录
                            if (SystemVal.sdk >= 11) {
                                // FLAG_ACTIVITY_CLEAR_TASK exists only from API 11, so older
                                // systems fall back to CLEAR_TOP with SINGLE_TOP; setFlags
                                // replaces the flags set earlier rather than adding to them.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            } else {
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            }
                            task.mContext.startActivity(intent);
                            Toast.makeText(task.mContext, "session失效请重新登录", Toast.LENGTH_SHORT).show();
                        } else {
                            task.onError(response);
                        }
                    } catch (Exception e) {
                        if (!SystemConfig.NET_ERROR_TRY) {
                            throw new RuntimeException(e);
                        }
                    }
                    break;
                }
                case TRANSFER_CODE:
                    break;
                case TRANSFER_DOCANCEL:
                    try {
                        task.onCancelled();
                    } catch (Exception e) {
                        if (!SystemConfig.NET_ERROR_TRY) {
                            throw new RuntimeException(e);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Callable from any thread, because sending through the handler moves the callback onto its
     * thread. The Response is stored on the task rather than in the Message, and the field is
     * written before sendMessage so the handler finds it.
     */
    public void transfer(Response response, Integer confirm) {
        Message msg = handler.obtainMessage();
        if (response.isCache()) {
            this.cacheResponse = response;
        } else {
            this.response = response;
        }
        msg.what = confirm;
        msg.obj = this;
        handler.sendMessage(msg);
    }
}
