package ps.request;

/**
 * Fields every play-service request carries: the target url and the user and device identity.
 */
public class BaseRequest {
    public String url;
    public String userId;
    public String userGroup;
    public String userToken;
    public String operToken;
    public String userAccount;
    public String stbId;
    public String tvId;
    public String tvProfile;
    public String terminalType;
    public String productModel;
    public String deviceModel;
    public String mac;
    public String macAddress;
    public String defaultTag;
    public String defaultString;
    public String accountIdentity;
    public String bmsUserGroup;
    public String bmsUserToken;
    public String extendParam;
    public String cdnAddress;
}
