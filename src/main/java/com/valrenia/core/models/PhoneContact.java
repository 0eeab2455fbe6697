/*
 * Holds one address-book contact and turns it into JSON, either strictly for upload through toJson
 * and toContactsJson, or leniently through toPartialJson. getInitial and the has* lookups work on
 * the same public fields, for display and for matching.
 */
package com.valrenia.core.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneContact 
{
	public String contactId;
	public String name;
	public String photo;
	public List<String> phoneNumbers=new ArrayList<>();
	public List<String> emails=new ArrayList<>();
	public boolean checked=false;

	/**
	 * Throws a plain Exception whose message names the offending field when contactId is null or
	 * empty, or when either list is null. name and photo are written only when non-empty.
	 * isChecked is written as false whatever the checked field holds.
	 */
	public JSONObject toJson() throws Exception 
	{
		JSONObject _json=new JSONObject();
		if(this.contactId==null	|| this.contactId.length()==0)
		{
			throw new Exception("contactId");
		}
		_json.put("contactId", this.contactId);
		
		if(this.name!=null && this.name.length()>0)
		{
			_json.put("name",this.name);
		}
		if(phoneNumbers==null)
		{
			throw new Exception("phoneNumbers");
		}
		JSONArray _jsonPhones=new JSONArray();
		for(String _phone:phoneNumbers)
		{
			_jsonPhones.put(_phone);
		}
		_json.put("phoneNumbers",_jsonPhones);
		
		if(emails==null)
		{
			throw new Exception("emails");
		}
		JSONArray _jsonEmails=new JSONArray();
		for(String _email:emails)
		{
			_jsonEmails.put(_email);
		}
		_json.put("emails",_jsonEmails);
		
		if(this.photo!=null && this.photo.length()>0)
		{
			_json.put("photo",this.photo);
		}
		_json.put("isChecked", false);
		return _json;
	}
	

	/**
	 * Every key except the two arrays is optional. Only JSONException is caught, so a null
	 * phoneNumbers or emails list still fails with NullPointerException.
	 */
	public JSONObject toPartialJson()
	{
		JSONObject _json=new JSONObject();
		try
		{
			if(this.name!=null && this.name.length()>0)
			{
				_json.put("name",this.name);
			}
			if(this.photo!=null && this.photo.length()>0)
			{
				_json.put("photo",this.photo);
			}
			if(this.contactId!=null && this.contactId.length()>0)
			{
				_json.put("contactId",this.contactId);
			}
			JSONArray _jsonPhones=new JSONArray();
			for(String _phone:phoneNumbers)
			{
				_jsonPhones.put(_phone);
			}
			_json.put("phoneNumbers",_jsonPhones);

			JSONArray _jsonEmails=new JSONArray();
			for(String _email:emails)
			{
				_jsonEmails.put(_email);
			}
			_json.put("emails",_jsonEmails);
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return _json;
	}
	
	/**
	 * The first contact whose toJson throws aborts the whole batch, so no partial contacts array
	 * is ever returned.
	 */
	public static JSONObject toContactsJson(ArrayList<PhoneContact> _contacts,String _userId) throws Exception 
	{
		if(_userId==null || _userId.length()==0)
		{
			throw new Exception("userId");
		}
		JSONObject _json=new JSONObject();
		_json.put("userId", _userId);
		
		JSONArray _jsonContacts=new JSONArray();
		for(PhoneContact _contact:_contacts)
		{
			_jsonContacts.put(_contact.toJson());
		}
		_json.put("contacts", _jsonContacts);
		return _json;
	}
	
	public String getInitial() 
	{
		if(this.name==null)
		{
			return "";
		}
		if(this.name.length()==0)
		{
			return "";
		}
		String _letter="";
		// Only the first character is upper-cased, e.g. "anna" gives "A".
		_letter=_letter+Character.toUpperCase(this.name.charAt(0));
		return _letter;
	}
	
	/**
	 * Matching is exact String equality with no normalisation, so "+1 555" and "1555" do not
	 * match. phoneNumbers must be non-null.
	 */
	public boolean hasPhoneNumber(String _phone)
	{
		for(String _knownPhone:this.phoneNumbers)
		{
			if(_knownPhone.equals(_phone))
			{
				return true;
				
			}
		}
		return false;
	}
	public boolean hasEmail(String _email)
	{
		for(String _knownEmail:this.emails)
		{
			if(_knownEmail.equals(_email))
			{
				return true;
			}
		}
		return false;
	}
}
