/*
 * Stand-in for the game SDK's payment order (SDK not to be had here).
 */
package cn.draritro.commonsdk.entry;

public class CommonSdkChargeInfo {
    private int amount;
    private String serverId;
    private String roleId;
    private String roleName;
    private int rate;
    private String productName;
    private String serverName;
    private String callBackInfo;
    private String productIdCp;
    private String callbackURL;
    private String lastMoney;
    private String roleLevel;
    private String sociaty;
    private String sociatylevel;
    private String fortlevel;
    private String petlevel;
    private String vipLevel;
    private String cpRoleChannelId;
    private String cpSign;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }

    public void setProductIdCp(String productIdCp) {
        this.productIdCp = productIdCp;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public void setLastMoney(String lastMoney) {
        this.lastMoney = lastMoney;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setSociaty(String sociaty) {
        this.sociaty = sociaty;
    }

    public void setSociatylevel(String sociatylevel) {
        this.sociatylevel = sociatylevel;
    }

    public void setFortlevel(String fortlevel) {
        this.fortlevel = fortlevel;
    }

    public void setPetlevel(String petlevel) {
        this.petlevel = petlevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setCpRoleChannelId(String cpRoleChannelId) {
        this.cpRoleChannelId = cpRoleChannelId;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }
}
