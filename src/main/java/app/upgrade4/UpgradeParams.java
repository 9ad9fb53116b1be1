package app.upgrade4;

/**
 * The inputs of one upgrade query (UpgradeRequest.queryUpgrade): where to ask (upgradeUrl), the
 * mode (1 = initial upgrade, 0 = normal, which also sends the user), and the box and user identity.
 */
public class UpgradeParams {
    public String upgradeUrl;
    public int mode;
    public String userId;
    public String userToken;
    public String tvId;
    public String tvProfile;
    public String ipAddress;
    public String chipType;
    public String productModel;
    public String osProfile;
    public String extra;

    @Override
    public String toString() {
        return "UpgradeParams{url=" + upgradeUrl + ", mode=" + mode + ", tvId=" + tvId + ", tvProfile=" + tvProfile
                + ", chipType=" + chipType + ", productModel=" + productModel + ", osProfile=" + osProfile + "}";
    }
}
