package app.diagnosis;

/**
 * The query fields of one diagnosis log upload (LogUploader.uploadLog): box (ws = device SN, mac,
 * sn, dm = model, av = Android release, sv = app version), user (uid, ugroup), the log text (pd) and
 * the error codes the upload was made for.
 */
public class DiagnosisRequest {
    private String ws;
    private String mac;
    private String uid;
    private String ugroup;
    private String av;
    private String pd;
    private String dm;
    private String sn;
    private String sv;
    private String errcode;
    private String playerErrcode;
    private String serverErrcode;

    public String getWs() {
        return ws;
    }

    public void setWs(String ws) {
        this.ws = ws;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUgroup() {
        return ugroup;
    }

    public void setUgroup(String ugroup) {
        this.ugroup = ugroup;
    }

    public String getAv() {
        return av;
    }

    public void setAv(String av) {
        this.av = av;
    }

    public String getPd() {
        return pd;
    }

    public void setPd(String pd) {
        this.pd = pd;
    }

    public String getDm() {
        return dm;
    }

    public void setDm(String dm) {
        this.dm = dm;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSv() {
        return sv;
    }

    public void setSv(String sv) {
        this.sv = sv;
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getPlayerErrcode() {
        return playerErrcode;
    }

    public void setPlayerErrcode(String playerErrcode) {
        this.playerErrcode = playerErrcode;
    }

    public String getServerErrcode() {
        return serverErrcode;
    }

    public void setServerErrcode(String serverErrcode) {
        this.serverErrcode = serverErrcode;
    }
}
