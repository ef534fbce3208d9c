/*
 * Holds one promotion or reward entry parsed from server JSON. createWithMapData reads the common
 * keys, then, depending on dataType, either the promo keys (landing, repeat options, custom value,
 * GMT begin and end times) or the reward keys, and copies the values into a new instance through
 * its setters. isPromotion and isStartMission test dataType and missionType against fixed strings.
 * Most members are plain accessors; the skip option fields, user type and reserved text are only
 * filled through their setters.
 */
package com.pridalio.android.analytics.promotion.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Class for handling promotion data
 */
public class Promotion {
    /**
     * "promo" marks a promotion; any other value makes createWithMapData read reward keys instead
     * of promo keys.
     */
    String mDataType;
    int mPromoId;
    int mCampaignId;
    String mType;
    String mPromotionName;
    /**
     * Read from modifiedTime for promotions only; stays 0 for other data types.
     */
    long mModifiedTime;
    String mTargetPackageName;
    String mMissionType;
    String mImpressionType;
    /**
     * False unless a promotion's JSON holds allowAlreadyInstalledUser.
     */
    boolean mAllowAlreadyInstalledUser;
    String mFrameType;
    String mFrameImageUrl;
    String mCloseType;
    String mCloseImgUrl;
    String mStartupImgUrl;
    String mPortraitImgUrl;
    String mLandscapeImgUrl;
    LandingType mLandingType;
    String mLandingUrl;
    /**
     * The skip option fields and mReserved are not filled by createWithMapData and keep their
     * defaults unless set directly.
     */
    String mEnableSkipOption;
    int mSkipOptionText;
    String mSkipOptionColor;
    /**
     * Reward code and value are read only for non-promo entries; for promotions they stay null and
     * 0.
     */
    String mRewardCode;
    int mRewardValue;
    String mReserved;
    /**
     * Not set by createWithMapData, so it is 0 unless setUserType is called.
     */
    int mUserType;
    /**
     * Raw promoDateEnd text; promotionDateEnd holds the same value parsed as a date.
     */
    String mExpire;
    /**
     * Built from the impressionPosition object; left null when that object cannot be read.
     */
    PromotionViewProperty mProperty;

    /**
     * Custom key and value come from promotions only; otherwise they are null and 0.
     */
    String mCustomKey;
    long mCustomValue;
    /**
     * Parsed from promoDateBegin and promoDateEnd as GMT times; null when the text is empty or the
     * entry is not a promotion.
     */
    Date promotionDateBegin;
    Date promotionDateEnd;
    /**
     * The repeat impression text and its options are read for promotions only; reward entries keep
     * null.
     */
    String mIsRepeatImpression;
    String mRepeatOptionSentence;
    String mRepeatOptionColor;
    String mRepeatOptionText;

    public void setCustomKey(String customKey) {
        mCustomKey = customKey;
    }

    public void setCustomValue(long customValue) {
        mCustomValue = customValue;
    }

    public String getCustomKey() {
        return mCustomKey;
    }

    public long getCustomValue() {
        return mCustomValue;
    }

    public void setPromotionDateBegin(Date promotionDateBegin) {
        this.promotionDateBegin = promotionDateBegin;
    }

    public Date getPromotionDateBegin() {
        return promotionDateBegin;
    }

    public void setPromotionDateEnd(Date promotionDateEnd) {
        this.promotionDateEnd = promotionDateEnd;
    }

    public Date getPromotionDateEnd() {
        return promotionDateEnd;
    }

    public int getUserType() {
        return mUserType;
    }

    public void setUserType(int mUserType) {
        this.mUserType = mUserType;
    }

    public PromotionViewProperty getPromotionViewProperty() {
        return mProperty;
    }

    public void setPromotionViewProperty(PromotionViewProperty viewProperty) {
        // Replaces whatever property was held; passing null clears it.
        if (mProperty != viewProperty) {
            mProperty = null;
        }
        mProperty = viewProperty;
    }

    public String getExpire() {
        return mExpire;
    }

    public void setExpire(String expire) {
        mExpire = expire;
    }

    // getter

    public String getDataType() {
        return mDataType;
    }

    public int getPromoId() {
        return mPromoId;
    }

    public int getCampaignId() {
        return mCampaignId;
    }

    public String getPromotionName() {
        return mPromotionName;
    }

    public long getModifiedTime() {
        return mModifiedTime;
    }

    public String getTargetPackageName() {
        return mTargetPackageName;
    }

    public String getMissionType() {
        return mMissionType;
    }

    public String getImpressionType() {
        return mImpressionType;
    }

    public boolean isAllowAlreadyInstalledUser() {
        return mAllowAlreadyInstalledUser;
    }

    public String getFrameType() {
        return mFrameType;
    }

    public String getFrameImageUrl() {
        return mFrameImageUrl;
    }

    public String getCloseType() {
        return mCloseType;
    }

    public String getCloseImgUrl() {
        return mCloseImgUrl;
    }

    public String getmStartupImgUrl() {
        return mStartupImgUrl;
    }

    public String getPortraitImgUrl() {
        return mPortraitImgUrl;
    }

    public String getLandscapeImgUrl() {
        return mLandscapeImgUrl;
    }

    public LandingType getLandingType() {
        return mLandingType;
    }

    public String getLandingUrl() {
        return mLandingUrl;
    }

    public String getEnableSkipOption() {
        return mEnableSkipOption;
    }

    public int getSkipOptionText() {
        return mSkipOptionText;
    }

    public String getSkipOptionColor() {
        return mSkipOptionColor;
    }

    public String getRewardCode() {
        return mRewardCode;
    }

    public int getRewardValue() {
        return mRewardValue;
    }

    public String getReserved() {
        return mReserved;
    }

    public String getType() {
        return mType;
    }

    // setter

    public void setDataType(String dataType) {
        mDataType = dataType;
    }

    public void setPromoId(int promoId) {
        mPromoId = promoId;
    }

    public void setCampaignId(int campaignId) {
        mCampaignId = campaignId;
    }

    public void setPromotionName(String promoName) {
        mPromotionName = promoName;
    }

    public void setModifiedTime(long modifiedTime) {
        mModifiedTime = modifiedTime;
    }

    public void setTargetPackageName(String targetPkgName) {
        mTargetPackageName = targetPkgName;
    }

    public void setMissionType(String missionType) {
        mMissionType = missionType;
    }

    public void setImpressionType(String impressionType) {
        mImpressionType = impressionType;
    }

    public void setAllowAlreadyInstalledUser(boolean allow) {
        mAllowAlreadyInstalledUser = allow;
    }

    public void setFrameType(String frameType) {
        mFrameType = frameType;
    }

    public void setFrameImageUrl(String frameImageUrl) {
        mFrameImageUrl = frameImageUrl;
    }

    public void setCloseType(String closeType) {
        mCloseType = closeType;
    }

    public void setCloseImgUrl(String closeImgUrl) {
        mCloseImgUrl = closeImgUrl;
    }

    public void setStartupImgUrl(String startupImgUrl) {
        mStartupImgUrl = startupImgUrl;
    }

    public void setPortraitImgUrl(String portraitImgUrl) {
        mPortraitImgUrl = portraitImgUrl;
    }

    public void setLandscapeImgUrl(String landscapeImgUrl) {
        mLandscapeImgUrl = landscapeImgUrl;
    }

    public void setLandingType(LandingType landingType) {
        mLandingType = landingType;
    }

    public void setLandingUrl(String landingUrl) {
        mLandingUrl = landingUrl;
    }

    public void setEnableSkipOption(String enableSkipOption) {
        mEnableSkipOption = enableSkipOption;
    }

    public void setSkipOptionText(int skipOptionText) {
        mSkipOptionText = skipOptionText;
    }

    public void setSkipOptionColor(String skipOptionColor) {
        mSkipOptionColor = skipOptionColor;
    }

    public void setRewardCode(String rewardCode) {
        mRewardCode = rewardCode;
    }

    public void setRewardValue(int rewardValue) {
        mRewardValue = rewardValue;
    }

    public void setReserved(String reserved) {
        mReserved = reserved;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getIsRepeatImpression() {
        return mIsRepeatImpression;
    }

    /**
     * Private, so only createWithMapData sets this value.
     */
    private void setIsRepeatImpression(String isRepeatImpression) {
        mIsRepeatImpression = isRepeatImpression;
    }

    public String getRepeatOptionSentence() {
        return mRepeatOptionSentence;
    }

    public void setRepeatOptionSentence(String repeatOptionSentence) {
        mRepeatOptionSentence = repeatOptionSentence;
    }

    public String getRepeatOptionColor() {
        return mRepeatOptionColor;
    }

    public void setRepeatOptionColor(String repeatOptionColor) {
        mRepeatOptionColor = repeatOptionColor;
    }

    public String getRepeatOptionText() {
        return mRepeatOptionText;
    }

    public void setRepeatOptionText(String repeatOptionText) {
        mRepeatOptionText = repeatOptionText;
    }


    @Override
    public String toString() {
        // Leaves out the landing, user type, expire, view property, custom, date and repeat
        // fields.
        return "Promotion [mDataType=" + mDataType + ", mPromoId=" + mPromoId + ", mCampainId=" + mCampaignId
                + ", mType=" + mType + ", mPromotionName=" + mPromotionName + ", mModifiedTime=" + mModifiedTime
                + ", mTargetPackageName=" + mTargetPackageName + ", mMissionType=" + mMissionType
                + ", mImpressionType=" + mImpressionType + ", mAllowAlreadyInstalledUser="
                + mAllowAlreadyInstalledUser + ", mFrameType=" + mFrameType + ", mFrameImageUrl=" + mFrameImageUrl
                + ", mCloseType=" + mCloseType + ", mCloseImgUrl=" + mCloseImgUrl + ", mStartupImgUrl="
                + mStartupImgUrl + ", mPortraitImgUrl=" + mPortraitImgUrl + ", mLandscapeImgUrl=" + mLandscapeImgUrl
                + ", mEnableSkipOption=" + mEnableSkipOption + ", mSkipOptionText=" + mSkipOptionText
                + ", mSkipOptionColor=" + mSkipOptionColor + ", mRewardCode=" + mRewardCode + ", mRewardValue="
                + mRewardValue + ", mReserved=" + mReserved + "]";
    }

    public boolean isPromotion() {
        // Null-safe; a missing data type counts as not a promotion.
        return mDataType != null && mDataType.equals("promo");
    }

    public boolean isStartMission() {
        // Null-safe; reward entries have a null mission type and so always give false.
        return mMissionType != null && mMissionType.equals("start");
    }

    public enum LandingType {
        DeepLink,
        WebLink
    }

    /**
     * Returns a filled Promotion, or null when a required key is missing or of the wrong type or a
     * date fails to parse; the exception is printed, not thrown. Every key read with a get method
     * is required; has() guards only landingType and allowAlreadyInstalledUser.
     */
    public static Promotion createWithMapData(JSONObject data) {

        Promotion promo = null;

        try {
            // Common keys read for every entry; a missing one throws before any object exists, so
            // the method returns null.
            String dataType = data.getString("dataType");
            int promoId = data.getInt("promoId");
            int campaignId = data.getInt("campaignId");
            String type = data.getString("type");
            String promotionName = data.getString("name");
            String impressionType = data.getString("impressionType");
            String missionType = null;
            String repeatOptionSentence = null;
            String repeatOptionColor = null;
            String repeatOptionText = null;
            long modifiedTime = 0;
            boolean allowAlreadyInstalledUser = false;
            String startupImgUrl = null;
            String expire = null;
            // Kept when a promotion has no landingType key, and for every reward entry.
            LandingType landingType = LandingType.WebLink;
            String landingUrl = null;
            String isRepeatImpression = null;
            String frameType = data.getString("frameType");
            String frameImgUrl = data.getString("frameImgUrl");
            String closeType = data.getString("closeType");
            String closeImgUrl = data.getString("closeImgUrl");
            String portraitImgUrl = data.getString("portraitImgUrl");
            String landscapeImgurl = data.getString("landscapeImgurl");
            String customKey = null;
            long customValue = 0;
            String rewardCode = null;
            int rewardValue = 0;
            Date promotionDateBegin = null;
            Date promotionDateEnd = null;
            String targetPackageName = null;

            // Promotion branch: a promo entry must carry all of these keys, including both date
            // strings, or the method returns null.
            if (dataType.equals("promo")) {
                modifiedTime = data.getLong("modifiedTime");
                missionType = data.getString("missionType");
                expire = data.getString("promoDateEnd");
                targetPackageName = data.getString("targetPackageName");

                startupImgUrl = data.getString("startupImgUrl");

                // landingType 10 is a deep link; anything else is treated as a web link
                if (data.has("landingType")) {
                    int landType = data.getInt("landingType");
                    if (landType == 10) {
                        landingType = LandingType.DeepLink;
                    } else {
                        landingType = LandingType.WebLink;
                    }
                }

                landingUrl = data.getString("landingUrl");
                isRepeatImpression = data.getString("isRepeatImpression");
                repeatOptionSentence = data.getString("repeatOptionSentence");
                repeatOptionColor = data.getString("repeatOptionColor");
                repeatOptionText = data.getString("repeatOptionText");

                // Optional; stays false when absent.
                if (data.has("allowAlreadyInstalledUser")) {
                    allowAlreadyInstalledUser = data.getBoolean("allowAlreadyInstalledUser");
                }
                customKey = data.getString("customKey");
                customValue = data.getLong("customValue");

                // Dates are read in this pattern as GMT; text not in this form throws
                // ParseException and the method returns null.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

                String tempStr = data.getString("promoDateBegin");
                // Empty text leaves the date null instead of failing the parse.
                if (tempStr != null && tempStr.length() > 0) {
                    promotionDateBegin = sdf.parse(tempStr);
                }

                // Parsed from the same key already kept as raw text in expire.
                tempStr = data.getString("promoDateEnd");
                if (tempStr != null && tempStr.length() > 0) {
                    promotionDateEnd = sdf.parse(tempStr);
                }

            } else {
                // Reward branch: only rewardCode and rewardValue are required; promo-only fields
                // keep their defaults of 0, null, false and WebLink.
                rewardCode = data.getString("rewardCode");
                rewardValue = data.getInt("rewardValue");
            }

            // From here the object exists, so a later failure still returns it, partly filled.
            promo = new Promotion();

            promo.setDataType(dataType);
            promo.setPromoId(promoId);
            promo.setExpire(expire);
            promo.setCampaignId(campaignId);
            promo.setType(type);
            promo.setPromotionName(promotionName);
            promo.setModifiedTime(modifiedTime);
            promo.setTargetPackageName(targetPackageName);
            promo.setMissionType(missionType);
            promo.setImpressionType(impressionType);
            promo.setAllowAlreadyInstalledUser(allowAlreadyInstalledUser);
            promo.setFrameType(frameType);
            promo.setFrameImageUrl(frameImgUrl);
            promo.setCloseType(closeType);
            promo.setCloseImgUrl(closeImgUrl);
            promo.setStartupImgUrl(startupImgUrl);
            promo.setPortraitImgUrl(portraitImgUrl);
            promo.setLandscapeImgUrl(landscapeImgurl);
            promo.setLandingType(landingType);
            promo.setLandingUrl(landingUrl);
            promo.setRewardCode(rewardCode);
            promo.setRewardValue(rewardValue);
            promo.setCustomKey(customKey);
            promo.setCustomValue(customValue);
            promo.setPromotionDateBegin(promotionDateBegin);
            promo.setPromotionDateEnd(promotionDateEnd);
            promo.setIsRepeatImpression(isRepeatImpression);
            promo.setRepeatOptionSentence(repeatOptionSentence);
            promo.setRepeatOptionColor(repeatOptionColor);
            promo.setRepeatOptionText(repeatOptionText);

            // getJSONObject throws when impressionPosition is missing or not an object; the catch
            // then returns the already filled promo without a view property.
            JSONObject jsonRaw = data.getJSONObject("impressionPosition");
            if (jsonRaw != null) {
                promo.setPromotionViewProperty(PromotionViewProperty.createWithMap(jsonRaw));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return promo;
    }
}
