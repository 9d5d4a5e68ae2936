/*
 * Carries a thirteen-field subset of a MessageData as an Android Parcelable so it can travel
 * through a Parcel. The copy constructor takes the fields from a MessageData, and writeToParcel
 * flattens them in a fixed order. The CREATOR's createFromParcel rebuilds an instance through the
 * private Parcel constructor, reading in that same order, and readFromParcel refills an existing
 * instance the same way. The write order and both read paths must stay in lockstep, because a
 * Parcel holds no field names.
 */
package com.selnolix.message.service;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageDataForBroadcast implements Parcelable{
	private int MesgId = 0;
	private int MesgNotifyType = 0;
	private int MesgBussinessId = 0;
	private int MesgBussinessType = 0;
	
	private String MesgTitle = null;
	private String MesgContext = null;
	private String MesgSender = null;
	
	private int MesgLinkType = 0;
	private String MesgLinkContent = null;
	private String MesgLinkUrl = null;
	
	private String MesgStartTime = null;
	private String MesgExpiration = null;
	private String MesgCreateTime = null;
	
	/**
	 * Copies the values returned by data's getters at this moment, so later changes to data do not
	 * reach this object. A null data throws NullPointerException on the first getter call.
	 */
	public MessageDataForBroadcast(MessageData data){
		MesgId = data.GetMesgId();
		MesgNotifyType = data.GetMesgNotifyType();
		MesgBussinessId = data.GetMesgBussinessId();
		MesgBussinessType = data.GetMesgBussinessType();
		MesgTitle = data.GetMesgTitle();
		MesgContext = data.GetMesgContext();
		MesgSender = data.GetMesgSender();
		
		MesgLinkType = data.GetMesgLinkType();
		MesgLinkContent = data.GetMesgLinkContent();
		MesgLinkUrl = data.GetMesgLinkUrl();
		MesgStartTime = data.GetMesgStartTime();
		MesgExpiration = data.GetMesgExpiration();
		MesgCreateTime = data.GetMesgCreateTime();
	}
	
	/**
	 * Leaves the ints at 0 and the strings null; fill it with readFromParcel or the setters.
	 */
	public MessageDataForBroadcast(){
		
	}
	
	public void SetMesgId(int id){
		this.MesgId = id;
	}
	
	public int GetMesgId(){
		return this.MesgId;
	}
	
	public void SetMesgNotifyType(int NotifyType){
		this.MesgNotifyType = NotifyType;
	}
	
	public int GetMesgNotifyType(){
		return this.MesgNotifyType;
	}

	public void SetMesgBussinessId(int BussinessId){
		this.MesgBussinessId = BussinessId;
	}
	
	public int GetMesgBussinessId(){
		return this.MesgBussinessId;
	}

	public void SetMesgBussinessType(int BussinessType){
		this.MesgBussinessType = BussinessType;
	}
	
	public int GetMesgBussinessType(){
		return this.MesgBussinessType;
	}

	public void SetMesgTitle(String Title){
		this.MesgTitle = Title;
	}
	
	public String GetMesgTitle(){
		return this.MesgTitle;
	}

	public void SetMesgContext(String Context){
		this.MesgContext = Context;
	}
	
	public String GetMesgContext(){
		return this.MesgContext;
	}

	public void SetMesgSender(String Sender){
		this.MesgSender = Sender;
	}
	
	public String GetMesgSender(){
		return this.MesgSender;
	}
	
	public void SetMesgLinkType(int LinkType){
		this.MesgLinkType = LinkType;
	}
	
	public int GetMesgLinkType(){
		return this.MesgLinkType;
	}
	
	public void SetMesgLinkContent(String LinkContent){
		this.MesgLinkContent = LinkContent;
	}
	
	public String GetMesgLinkContent(){
		return this.MesgLinkContent;
	}
	
	public void SetMesgLinkUrl(String LinkUrl){
		this.MesgLinkUrl = LinkUrl;
	}
	
	public String GetMesgLinkUrl(){
		return this.MesgLinkUrl;
	}
	
	public void SetMesgStartTime(String StartTime){
		this.MesgStartTime = StartTime;
	}
	
	public String GetMesgStartTime(){
		return this.MesgStartTime;
	}
	
	public void SetMesgExpiration(String Expiration){
		this.MesgExpiration = Expiration;
	}
	
	public String GetMesgExpiration(){
		return this.MesgExpiration;
	}
	
	public void SetMesgCreateTime(String CreateTime){
		this.MesgCreateTime = CreateTime;
	}
	
	public String GetMesgCreateTime(){
		return this.MesgCreateTime;
	} 
	
	/**
	 * Returns 0 because no field is a file descriptor, so the Parcel needs no special content
	 * flags.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes int, int, int, int, string, string, string, int, string, string, string, string,
	 * string, and ignores flags. Null strings pass through writeString and come back as null from
	 * readString.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(MesgId);	
	    out.writeInt(MesgNotifyType);	
	    out.writeInt(MesgBussinessId);	
	    out.writeInt(MesgBussinessType);	
	    
	    out.writeString(MesgTitle);	
	    out.writeString(MesgContext);	
	    out.writeString(MesgSender);	
	    
	    out.writeInt(MesgLinkType);	
	    out.writeString(MesgLinkContent);	
	    out.writeString(MesgLinkUrl);	
	    	    
	    out.writeString(MesgStartTime);	
	    out.writeString(MesgExpiration);	
	    out.writeString(MesgCreateTime);
	}
	
	/**
	 * Reads back in exactly the order writeToParcel wrote. Swapping two reads of the same type
	 * would silently assign values to the wrong fields, and a type mismatch shifts every later
	 * read.
	 */
	public void readFromParcel(Parcel in) {
        MesgId = in.readInt();
        MesgNotifyType = in.readInt();
        MesgBussinessId = in.readInt();
        MesgBussinessType = in.readInt();
        
        MesgTitle = in.readString();
        MesgContext = in.readString();
        MesgSender = in.readString();
        
        MesgLinkType = in.readInt();
        MesgLinkContent = in.readString();
        MesgLinkUrl = in.readString();

        MesgStartTime = in.readString();
        MesgExpiration = in.readString();
        MesgCreateTime = in.readString();
    }
	
	/**
	 * Android looks up this public static field named CREATOR to rebuild instances from a Parcel,
	 * so renaming or removing it breaks unparceling.
	 */
	public static final Parcelable.Creator<MessageDataForBroadcast> CREATOR
			   = new Parcelable.Creator<MessageDataForBroadcast>() {
					public MessageDataForBroadcast createFromParcel(Parcel in) {
					        return new MessageDataForBroadcast(in);
					    }
					    // Returns an array of nulls of the requested length, which the framework
					    // fills when unparceling arrays.
					    public MessageDataForBroadcast[] newArray(int size) {
					        return new MessageDataForBroadcast[size];
					    }
					};
	/**
	 * Duplicates readFromParcel field for field. Any field added to writeToParcel must also be
	 * added here and in readFromParcel, in the same position.
	 */
	private MessageDataForBroadcast(Parcel in){
		 MesgId = in.readInt();
	     MesgNotifyType = in.readInt();
	     MesgBussinessId = in.readInt();
	     MesgBussinessType = in.readInt();
	        
	     MesgTitle = in.readString();
	     MesgContext = in.readString();
	     MesgSender = in.readString();
	        
	     MesgLinkType = in.readInt();
	     MesgLinkContent = in.readString();
	     MesgLinkUrl = in.readString();

	     MesgStartTime = in.readString();
	     MesgExpiration = in.readString();
	     MesgCreateTime = in.readString(); 
	}
	
}
