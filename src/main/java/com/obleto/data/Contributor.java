/*
 * Holds a garden member's id, name, email, picture and role, built directly or from user or
 * activity JSON. Each constructor sets admin from whether the role is ADMIN.
 */
package com.obleto.data;

import org.json.JSONException;
import org.json.JSONObject;

public class Contributor {
	public Integer id;
	public String nickname;
	public String email;
	public String pic;
	public Garden.Role role;
	public int relation_id;
	public boolean admin;

	
	public Contributor(Integer id, String nickname, String roleText){
		this.id = id;
		this.nickname =nickname;
		this.email = "";
		role = Garden.getRoleFromString(roleText);
		admin = role == Garden.Role.ADMIN;
	}

	public Contributor(Integer id, String nickname, String email, String pic, int relation_id, Garden.Role role) {
		this.id = id;
		this.nickname = nickname;
		this.email = email;
		this.pic = pic;
		this.relation_id = relation_id;
		this.role = role;
		admin = role == Garden.Role.ADMIN;
	}

	/**
	 * Prefers user_id over id, each read as a string and parsed, so a non-numeric value throws
	 * NumberFormatException. Nickname falls back to alias, then to an empty string. Without a role
	 * key the member is WRITE and not admin, and email is not set here.
	 */
	public Contributor(JSONObject data){
		try {
			//user json data
			if (data.has("user_id"))
				id = Integer.parseInt(data.getString("user_id"));
			//activity json data
			else if (data.has("id"))
				id = Integer.parseInt(data.getString("id"));
			
			if (data.has("nickname") && !data.isNull("nickname"))
				nickname = data.getString("nickname");
			else if (data.has("alias") && !data.isNull("alias"))
				nickname = data.getString("alias");
			else nickname = "";

			if (data.has("pic") && !data.isNull("pic"))
				pic = data.getString("pic");

			if (data.has("role")){
				role = Garden.getRoleFromString(data.getString("role"));
				admin = role == Garden.Role.ADMIN;
			}
			else {
				role = Garden.Role.WRITE;
				admin = false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
