/*
 * Jackson binds the reply's JSON onto these beans through their setters. Keys with no matching
 * property are skipped instead of failing the parse, and null fields are left out when the beans
 * are written back to JSON. The outer bean only carries the list, and each element is a
 * XingzuoData.
 */
package com.zaldenix.nanajiang.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.jackson.map.annotate.JsonSerialize.Inclusion;

/**
 * Daily fortune of the twelve constellations, as v0.2/constellation returns it in "data".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = Inclusion.NON_NULL)
public class ListXingzuoData implements Serializable
{

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the reply has no such key, since nothing initialises it, so callers must check it
	 * before iterating.
	 */
	private List<XingzuoData> constellationList;

	public List<XingzuoData> getConstellationList()
	{
		return constellationList;
	}

	public void setConstellationList(List<XingzuoData> constellationList)
	{
		this.constellationList = constellationList;
	}

	/**
	 * One constellation's fortune for the day. The indexes (all, money, love, work, health) are
	 * percentages such as "80%".
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	@JsonSerialize(include = Inclusion.NON_NULL)
	public static class XingzuoData implements Serializable
	{

		/**
		 * Fixed so that serialized copies stay readable after compatible changes to the class.
		 */
		private static final long serialVersionUID = 1L;

		private String name;
		private String summary;
		/**
		 * Kept as text such as "80%". IndexStarView.setValues drops the non-digits and gives one
		 * star per 20, so it would turn "80%" into 4 stars.
		 */
		private String all;
		private String money;
		private String love;
		private String work;
		private String health;
		private String color;
		/**
		 * A primitive, so a reply without this key leaves it 0 rather than null.
		 */
		private int number;
		/** 速配星座 */
		private String QFriend;

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public String getSummary()
		{
			return summary;
		}

		public void setSummary(String summary)
		{
			this.summary = summary;
		}

		public String getAll()
		{
			return all;
		}

		public void setAll(String all)
		{
			this.all = all;
		}

		public String getMoney()
		{
			return money;
		}

		public void setMoney(String money)
		{
			this.money = money;
		}

		public String getLove()
		{
			return love;
		}

		public void setLove(String love)
		{
			this.love = love;
		}

		public String getWork()
		{
			return work;
		}

		public void setWork(String work)
		{
			this.work = work;
		}

		public String getHealth()
		{
			return health;
		}

		public void setHealth(String health)
		{
			this.health = health;
		}

		public String getColor()
		{
			return color;
		}

		public void setColor(String color)
		{
			this.color = color;
		}

		public int getNumber()
		{
			return number;
		}

		public void setNumber(int number)
		{
			this.number = number;
		}

		public String getQFriend()
		{
			return QFriend;
		}

		public void setQFriend(String QFriend)
		{
			this.QFriend = QFriend;
		}
	}
}
