/*
 * Stand-in for the game SDK's role data report (SDK not to be had here).
 */
package cn.draritro.commonsdk.entry;

public class CommonSdkExtendData {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String servceId;
    private String servceName;
    private String vipLevel;
    private String userMoney;
    private String roleCTime;
    private String gender;
    private int professionid;
    private String profession;
    private String power;
    private String partyid;
    private String partyname;
    private String partylevel;
    private String fortlevel;
    private String petlevel;
    private int partyroleid;
    private String partyrolename;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setServceId(String servceId) {
        this.servceId = servceId;
    }

    public String getServceId() {
        return servceId;
    }

    public void setServceName(String servceName) {
        this.servceName = servceName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setPartyid(String partyid) {
        this.partyid = partyid;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public void setPartylevel(String partylevel) {
        this.partylevel = partylevel;
    }

    public void setFortlevel(String fortlevel) {
        this.fortlevel = fortlevel;
    }

    public void setPetlevel(String petlevel) {
        this.petlevel = petlevel;
    }

    public void setPartyroleid(int partyroleid) {
        this.partyroleid = partyroleid;
    }

    public void setPartyrolename(String partyrolename) {
        this.partyrolename = partyrolename;
    }
}
