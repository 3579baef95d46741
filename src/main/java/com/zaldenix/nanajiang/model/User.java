/*
 * Profile record for one account as exchanged in JSON: identity, contact details, location, a
 * free-text statement, and type, level and experience counters. Unknown keys are ignored on read
 * and null strings are left out on write, while the int, long and boolean fields are always
 * written. The constructors make a bare user, one with only an id, or one with an id and a
 * nickname.
 */
package com.zaldenix.nanajiang.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = Inclusion.NON_NULL)
public class User implements Serializable
{

	private static final long serialVersionUID = 4678163659912691077L;

	/**
	 * Stays -1 until an id arrives through a constructor, setUserId or JSON.
	 */
	private long userId = -1;

	private String avatar;
	
	private String nickName;

	private String gender;

	private String nation;

	private String province;

	private String city;

	/**
	 * birthday and createTime are kept as the strings received; nothing here parses them or checks
	 * their format.
	 */
	private String birthday;

	private String address;

	private String statement;

	private String userEmail;

	private String userMobile;

	private String createTime;

	private int userType;

	private int userLevel;

	/**
	 * Jackson treats isUserIsFirstLogin as the getter for a property named "userIsFirstLogin",
	 * which matches this field and its setter.
	 */
	private boolean userIsFirstLogin = false;
	
	/**
	 * A separate counter from the userExp in BaseJsonData, because User does not extend that
	 * class.
	 */
	private int userExp = 0;

	public User()
	{

	}

	/**
	 * Leaves every other field at its default: strings null, counters 0 and userIsFirstLogin
	 * false.
	 */
	public User(long userId)
	{
		this.userId = userId;
	}

	public User(long userId, String nickName)
	{
		this.userId = userId;
		this.nickName = nickName;
	}

	public String getAddress()
	{
		return address;
	}

	public String getAvatar()
	{
		return avatar;
	}

	public String getBirthday()
	{
		return birthday;
	}

	public String getCity()
	{
		return city;
	}

	public String getCreateTime()
	{
		return createTime;
	}

	public String getGender()
	{
		return gender;
	}

	public String getNation()
	{
		return nation;
	}

	public String getNickName()
	{
		return nickName;
	}

	public String getProvince()
	{
		return province;
	}

	public String getStatement()
	{
		return statement;
	}

	public String getUserEmail()
	{
		return userEmail;
	}

	public int getUserExp()
	{
		return userExp;
	}

	public long getUserId()
	{
		return userId;
	}

	public int getUserLevel()
	{
		return userLevel;
	}

	public String getUserMobile()
	{
		return userMobile;
	}

	public int getUserType()
	{
		return userType;
	}

	public boolean isUserIsFirstLogin()
	{
		return userIsFirstLogin;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public void setBirthday(String birthday)
	{
		this.birthday = birthday;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

	public void setGender(String gender)
	{
		this.gender = gender;
	}

	public void setNation(String nation)
	{
		this.nation = nation;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public void setProvince(String province)
	{
		this.province = province;
	}

	public void setStatement(String statement)
	{
		this.statement = statement;
	}

	public void setUserEmail(String userEmail)
	{
		this.userEmail = userEmail;
	}

	public void setUserExp(int userExp)
	{
		this.userExp = userExp;
	}

	public void setUserId(long userId)
	{
		this.userId = userId;
	}
	
	public void setUserIsFirstLogin(boolean userIsFirstLogin)
	{
		this.userIsFirstLogin = userIsFirstLogin;
	}

	public void setUserLevel(int userLevel)
	{
		this.userLevel = userLevel;
	}

	public void setUserMobile(String userMobile)
	{
		this.userMobile = userMobile;
	}

	public void setUserType(int userType)
	{
		this.userType = userType;
	}
}
