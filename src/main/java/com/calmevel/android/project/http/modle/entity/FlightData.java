/*
 * A flight record whose public fields, including nested user and plane summaries and the worked
 * ground items, are read and written directly with no accessors.
 */
package com.calmevel.android.project.http.modle.entity;

import com.calmevel.android.project.base.Entity;

import java.util.List;

public class FlightData extends Entity {

	public boolean isChoosed=false;
	public String _id;
	public String team;
	public User user;
	public Plane plane;
	public int span;
	public long start;
	public long end;
	public String fileUrl;//log 资源地址
	public String localFilePath;//下载到本地的地址

	/**
	 * area is a double here, while GroundItem keeps its area as text.
	 */
	public double area;
	public List<GroundItem> ground;

	public static class User extends Entity {

		public String _id;
		public String name;
		public String mobile;
	}

	public static class Plane extends Entity {

		public String _id;
		public String name;
		public String boomid;
	}

}
