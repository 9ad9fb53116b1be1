package ps.request;

/**
 * A play-service auth/order/play-list request built from an AuthParam (PsManager.buildRequest).
 */
public class AuthRequest extends BaseRequest {
    public int bizType;
    public int itemType;
    public String itemCode;
    public String itemName;
    public String categoryCode;
    public String categoryName;
    public String clipCode;
    public int bitRate;
    public int serviceType;
    public String serviceCode;
    public String serviceCodes;
    public String episodeCode;
    public String episodeNum;
    public String startTime;
    public String endTime;
    public String productCode;
    public int authType;
    public String authSource;
    public int includeExpireOrder;
    public int orderType;
    public String uri;
    public String appCode;
    public String appPlayProfile;
    public String shimCode;
    public String extParamStr;
}
