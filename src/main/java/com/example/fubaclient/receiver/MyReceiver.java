/*
 * Handles broadcasts from the push SDK: onReceive first pulls a numeric "type" out of the JSON
 * extras, then branches on the intent action. A received notification of type 9 is relayed as an
 * "entityCertify" broadcast, and an opened notification is passed to start2Activity, which maps
 * the type to a screen to launch or an EventBus event. The type lives in an instance field that is
 * only overwritten when the extras hold a "type" key; otherwise it keeps its earlier value, 0 on a
 * fresh instance.
 */
package com.example.fubaclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.fubaclient.activity.ConsumeActivity;
import com.example.fubaclient.activity.InformationActivity;
import com.example.fubaclient.activity.NewUserActivity;
import com.example.fubaclient.activity.PassWordRedActivity;
import com.example.fubaclient.activity.RechargerecordActivity;
import com.example.fubaclient.activity.RecordActivity;
import com.example.fubaclient.bus.MessageEvent;
import com.example.fubaclient.rongcould.FriendsRequestActivity;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * Set by onReceive before any branch reads it, so each branch sees the type of the current
     * broadcast when one is present.
     */
    private int type;
    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        // printBundle returns "" when there is no "type" key or the extras JSON cannot be parsed,
        // and that case leaves the field untouched; a value such as "3" becomes 3.
        String typeText = printBundle(bundle,"type");
        if (!"".equals(typeText)){
            type = Integer.parseInt(typeText);
        }

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {

            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");

        }
        else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
        }
        else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            // Only type 9 is relayed on arrival; the same type does nothing when the notification
            // is opened.
            if (type == 9){
                sendBroadcast(context);
            }
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            start2Activity(context,type);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
        }
    }

    /**
     * 从推送附加数据中读取 type
     * @return
     */
    private static int getNotifyType(Bundle bundle) {
        // Defaults to 0 when the extras have no "type" key or fail to parse; optInt also gives 0
        // for a non-numeric value and coerces a numeric string, so {"type":"5"} yields 5.
        int type = 0;
        try {
            JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
            Iterator it = json.keys();
            while (it.hasNext()) {
                String myKey = it.next().toString();
                if (myKey.equals("type")) {
                    type = json.optInt(myKey);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return type;
    }

    //发送 entityCertify 广播
    private static void sendBroadcast(Context context) {
        // Implicit intent with only an action and no extras, so it reaches every receiver
        // registered for "entityCertify".
        Intent intent = new Intent();
        intent.setAction("entityCertify");
        context.sendBroadcast(intent);
    }


    //消息通知点击事件
    private static void start2Activity(Context context,int type) {
        // Types 1 and 5 both open RecordActivity, telling it apart by the "form" extra (0 or 1);
        // 11 and 12 both open InformationActivity; 6 and 8 post MessageEvent(5) instead of
        // starting a screen; 4 and 9 do nothing; any other value, including the default 0, opens
        // NewUserActivity. Each launch sets FLAG_ACTIVITY_NEW_TASK because the receiver's context
        // is not an Activity, and FLAG_ACTIVITY_CLEAR_TOP so that an existing instance in the task
        // is brought forward with the activities above it removed.
        switch (type) {
            case 1:
                Intent rentIntent = new Intent(context, RecordActivity.class);

                rentIntent.putExtra("form", 0);

                rentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |

                        Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(rentIntent);
                break;
            case 2:
                Intent newUserIntent = new Intent(context, ConsumeActivity.class);

                newUserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |

                        Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(newUserIntent);
                break;
            case 3://加好友消息推送
                Intent friendIntent = new Intent(context, FriendsRequestActivity.class);

                friendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |

                        Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(friendIntent);
                break;
            case 4:
                break;
            case 5:
                Intent transferIntent = new Intent(context, RecordActivity.class);

                transferIntent.putExtra("form", 1);

                transferIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |

                        Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(transferIntent);
                break;
            case 6:
            case 8:
                EventBus.getDefault().post(new MessageEvent(5));
                break;
            case 7:
                Intent passwordIntent = new Intent(context, PassWordRedActivity.class);

                passwordIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |

                        Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(passwordIntent);
                break;
            case 9:
                break;
            case 10:
                //充值明细页面
                Intent rechargerecordIntent = new Intent(context, RechargerecordActivity.class);

                rechargerecordIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |

                        Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(rechargerecordIntent);
                break;
            case 11:
                Intent alivechargerecordIntent = new Intent(context, InformationActivity.class);

                alivechargerecordIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |

                        Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(alivechargerecordIntent);
                break;
            case 12:
                Intent nameIntent = new Intent(context, InformationActivity.class);

                nameIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |

                        Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(nameIntent);
                break;
            default:
                Intent intent = new Intent(context, NewUserActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |

                        Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);

        }


    }

    // 从推送附加数据中取出指定 key 的值，找不到时返回空串
    private static String printBundle(Bundle bundle,String key) {
        // Only the extras entry is inspected; the other recognised keys are read without affecting
        // the result. The extras string is parsed as a JSON object and the value of the first key
        // equal to key is returned via optString, e.g. {"type":3,"id":7} with key "type" gives
        // "3". An empty extras string is skipped before parsing, and a parse failure is swallowed,
        // so both fall through to the empty result.
        String message = new String();
        for (String bundles : bundle.keySet()) {
            if (bundles.equals("cn.jpush.android.NOTIFICATION_ID")) {
                int id = bundle.getInt(bundles);
            } else if (bundles.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                boolean b = bundle.getBoolean(bundles);
            } else if (bundles.equals("cn.jpush.android.EXTRA")) {
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    String extra = bundle.getString("cn.jpush.android.EXTRA");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator it =json.keys();
                    while( it.hasNext()){
                        String myKey=it.next().toString();
                        if (key.equals(myKey)){
                            return "" + json.optString(myKey);
                        }
                    }
                } catch (JSONException e) {
                }

            }
        }
        // Reached when no key matched; callers compare against "" to detect this.
        return message;
    }

}
