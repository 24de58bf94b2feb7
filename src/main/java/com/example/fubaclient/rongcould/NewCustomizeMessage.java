/*
 * A RongIM message content tagged "redPacket" that carries one red packet's id, name, store, image
 * URL, amounts and type. It has two matching forms: encode writes UTF-8 JSON that the byte[]
 * constructor reads back, and writeToParcel writes the eight fields in a fixed order that the
 * Parcel constructor reads in the same order. CREATOR rebuilds instances from a Parcel. RedPlugin
 * fills one through the setters before sending it.
 */
package com.example.fubaclient.rongcould;

import android.os.Parcel;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息 发送者的实例
 */
@MessageTag(value = "redPacket", flag = 3)
public class NewCustomizeMessage extends MessageContent {

    private int userRedbagId;//红包id
    private String redbagName;//红包
    private String storeName;//店铺名称
    private String imgUrl;//图片链接
    private double redbagMoney;//红包金额
    private int redbagType;//红包类型
    private double avail;//红包金额
    private double conditionMoney;//金额

    /**
     * Used when a message is built for sending; the fields start at 0, 0.0 or null until the
     * setters run.
     */
    public NewCustomizeMessage(){
    }

    @Override
    public byte[] encode() {
        // The keys match the ones the byte[] constructor checks. A null String puts no key,
        // because JSONObject.put removes the mapping for null, so decoding leaves that field null.
        JSONObject json = new JSONObject();
        try {
            json.put("userRedbagId", userRedbagId);
            json.put("redbagName", redbagName);
            json.put("storeName", storeName);
            json.put("imgUrl", imgUrl);
            json.put("redbagMoney", redbagMoney);
            json.put("redbagType", redbagType);
            json.put("avail", avail);
            json.put("conditionMoney", conditionMoney);
            // put throws JSONException for a NaN or infinite double, and encode then returns an
            // empty array.
            return json.toString().getBytes("UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only after one of the exceptions above, so the caller gets no bytes instead of
        // partial JSON.
        return new byte[0];
    }

    /**
     * Must read in exactly the order writeToParcel writes; changing one order without the other
     * shifts every later field.
     */
    public NewCustomizeMessage(Parcel in) {
        setUserRedbagId(ParcelUtils.readIntFromParcel(in));//userRedbagId
        setRedbagName(ParcelUtils.readFromParcel(in));//redbagName
        setStoreName(ParcelUtils.readFromParcel(in));//storeName
        setImgUrl(ParcelUtils.readFromParcel(in));//imgUrl
        setRedbagMoney(ParcelUtils.readDoubleFromParcel(in));//redbagMoney
        setRedbagType(ParcelUtils.readIntFromParcel(in));//redbagType
        setAvail(ParcelUtils.readDoubleFromParcel(in));
        setConditionMoney(ParcelUtils.readDoubleFromParcel(in));

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order mirrors the Parcel constructor: id, name, store, image URL, money, type,
        // avail, conditionMoney.
        ParcelUtils.writeToParcel(dest, userRedbagId);
        ParcelUtils.writeToParcel(dest, redbagName);
        ParcelUtils.writeToParcel(dest, storeName);
        ParcelUtils.writeToParcel(dest, imgUrl);
        ParcelUtils.writeToParcel(dest, redbagMoney);
        ParcelUtils.writeToParcel(dest, redbagType);
        ParcelUtils.writeToParcel(dest, avail);
        ParcelUtils.writeToParcel(dest, conditionMoney);

    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild the message from a Parcel.
     */
    public static final Creator<NewCustomizeMessage> CREATOR = new Creator<NewCustomizeMessage>() {

        @Override
        public NewCustomizeMessage createFromParcel(Parcel source) {
            return new NewCustomizeMessage(source);
        }

        @Override
        public NewCustomizeMessage[] newArray(int size) {
            return new NewCustomizeMessage[size];
        }
    };

    /**
     * Reads the JSON that encode produces; each field is set only when its key is present, so a
     * missing key keeps 0, 0.0 or null. If the JSON cannot be parsed, the exception is logged and
     * the fields keep those defaults.
     */
    public NewCustomizeMessage(byte[] data) {
        try {
            String jsonStr = new String(data, "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (jsonObject.has("userRedbagId")) {
                this.userRedbagId = jsonObject.optInt("userRedbagId");
            }
            if (jsonObject.has("redbagName")) {
                this.redbagName = jsonObject.optString("redbagName");
            }
            if (jsonObject.has("storeName")) {
                this.storeName = jsonObject.optString("storeName");
            }
            if (jsonObject.has("imgUrl")) {
                this.imgUrl = jsonObject.optString("imgUrl");
            }
            if (jsonObject.has("redbagMoney")) {
                this.redbagMoney = jsonObject.optDouble("redbagMoney");
            }
            if (jsonObject.has("redbagType")) {
                this.redbagType = jsonObject.optInt("redbagType");
            }
            if (jsonObject.has("avail")) {
                this.avail = jsonObject.optDouble("avail");
            }
            if (jsonObject.has("conditionMoney")) {
                this.conditionMoney = jsonObject.optDouble("conditionMoney");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public int getUserRedbagId() {
        return userRedbagId;
    }

    public void setUserRedbagId(int userRedbagId) {
        this.userRedbagId = userRedbagId;
    }

    public String getRedbagName() {
        return redbagName;
    }

    public void setRedbagName(String redbagName) {
        this.redbagName = redbagName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public double getRedbagMoney() {
        return redbagMoney;
    }

    public void setRedbagMoney(double redbagMoney) {
        this.redbagMoney = redbagMoney;
    }

    public int getRedbagType() {
        return redbagType;
    }

    public void setRedbagType(int redbagType) {
        this.redbagType = redbagType;
    }

    @Override
    public String toString() {
        // Prints all eight fields, including avail and conditionMoney, which have no getters above
        // this point.
        return "NewCustomizeMessage{" +
                "userRedbagId=" + userRedbagId +
                ", redbagName='" + redbagName + '\'' +
                ", storeName='" + storeName + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", redbagMoney=" + redbagMoney +
                ", redbagType=" + redbagType +
                ", avail=" + avail +
                ", conditionMoney=" + conditionMoney +
                '}';
    }

    public void setAvail(double avail) {
        this.avail = avail;
    }

    public void setConditionMoney(double conditionMoney) {
        this.conditionMoney = conditionMoney;
    }

    public double getAvail() {
        return avail;
    }

    public double getConditionMoney() {
        return conditionMoney;
    }
}
