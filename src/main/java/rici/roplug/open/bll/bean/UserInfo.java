/*
 * Plain holder for one login record: login name, password, a remember-password flag, last login
 * time and a free-form info string, read and written only through getters and setters with no
 * checks.
 */
package rici.roplug.open.bll.bean;

/**
 * An instance of this class represents a UserInfo. <br>
 */
public class UserInfo
{

    /**
     * id:用户信息Id;<br>
     * loginName:用户信息登录名;<br>
     * loginPassword:用户信息登录密码;<br>
     * rememberPassword:用户信息是否记住密码;<br>
     * lastLoginTime:用户信息上次登录时间<br>
     * info:用户信息<br>
     */

    private int id;

    private String loginName;

    /**
     * Held as the plain string passed to setLoginPassword.
     */
    private String loginPassword;

    private boolean rememberPassword;

    /**
     * Kept as a String; no time format is enforced here.
     */
    private String lastLoginTime;

    private String info;

    /**
     * Returns 0 until setId is called.
     */
    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getLoginName()
    {
        return loginName;
    }

    public void setLoginName(String loginName)
    {
        this.loginName = loginName;
    }

    public String getLoginPassword()
    {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword)
    {
        this.loginPassword = loginPassword;
    }

    public boolean isRememberPassword()
    {
        return rememberPassword;
    }

    public void setRememberPassword(boolean rememberPassword)
    {
        this.rememberPassword = rememberPassword;
    }

    public String getLastLoginTime()
    {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime)
    {
        this.lastLoginTime = lastLoginTime;
    }

    public String getInfo()
    {
        return info;
    }

    public void setInfo(String info)
    {
        this.info = info;
    }
}
