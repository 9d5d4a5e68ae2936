/*
 * Holds one message record as a plain bean: each field has a getter and a setter that store or
 * return the value as given, with no checks or conversion beyond the initial 0 and null.
 * MessageDataForBroadcast's copy constructor reads thirteen of these fields through the getters.
 * The push mode, owner type, province, platform, passport, weight, owner id, read and deleted
 * values therefore stay only in this class and are not carried into the parcelable copy.
 */
package com.selnolix.message.service;

public class MessageData{
	
	/**
	 * Integer fields start at 0 and string fields at null, so a fresh instance reads back 0 or
	 * null until its setter runs. Callers cannot tell an unset int from one set to 0.
	 */
	private int MesgId = 0;
	private int MesgPushMode = 0;
	private int MesgOwnerType = 0;
	private int MesgProvince = 0;
	private int MesgPlatformId = 0;
	private int MesgPassportCondition = 0;
	private int MesgPassportCreate = 0;
	
	private int MesgNotifyType = 0;
	private int MesgBussinessId = 0;
	private int MesgBussinessType = 0;
	
	private String MesgTitle = null;
	private String MesgContext = null;
	private String MesgSender = null;
	
	private int MesgLinkType = 0;
	private String MesgLinkContent = null;
	private String MesgLinkUrl = null;
	
	/**
	 * Start, expiry and creation times are kept as raw strings; nothing here parses them or checks
	 * their format or order, so any comparison is up to the caller.
	 */
	private String MesgStartTime = null;
	private String MesgExpiration = null;
	private String MesgCreateTime = null;
	
	private int MesgWeight = 0;
	
	/**
	 * The setters for the owner passport id and the read and deleted flags accept any string or
	 * int, including null or values outside 0 and 1. None of these three is copied by
	 * MessageDataForBroadcast.
	 */
	private String MesgOwnerPassportId = null;
	private int MesgReadFlag = 0;
	private int MesgDeletedFlag = 0;
	
	/**
	 * Leaves every field at its initial value. Fill the instance through the setters before
	 * copying it into MessageDataForBroadcast, which reads whatever is present at copy time.
	 */
	public MessageData(){
		
	}
	
	/**
	 * The weight is stored as given; nothing in these classes sorts or compares by it.
	 */
	public void SetMesgWeight(int weight){
		this.MesgWeight = weight;
	}
	
	public int GetMesgWeight(){
		return this.MesgWeight;
	}
	
	public void SetMesgOwnerPassportId(String passportid){
		this.MesgOwnerPassportId = passportid;
	}
	
	public String GetMesgOwnerPassportId(){
		return this.MesgOwnerPassportId;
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
	
	public void SetMesgReadFlag(int ReadFlag){
		this.MesgReadFlag = ReadFlag;
	}
	
	public int GetMesgReadFlag(){
		return this.MesgReadFlag;
	}
	
	public void SetMesgDeletedFlag(int DeletedFlag){
		this.MesgDeletedFlag = DeletedFlag;
	}
	
	public int GetMesgDeletedFlag(){
		return this.MesgDeletedFlag;
	}
	
	public void SetMesgPassportCreate(int PassportCreate){
		this.MesgPassportCreate = PassportCreate;
	}
	
	public int GetMesgPassportCreate(){
		return this.MesgPassportCreate;
	}
	
	public void SetMesgPassportCondition(int PassportCondition){
		this.MesgPassportCondition = PassportCondition;
	}
	
	public int GetMesgPassportCondition(){
		return this.MesgPassportCondition;
	}
	
	public void SetMesgPlatformId(int PlatformId){
		this.MesgPlatformId = PlatformId;
	}
	
	public int GetMesgPlatformId(){
		return this.MesgPlatformId;
	}
	
	public void SetMesgProvince(int Province){
		this.MesgProvince = Province;
	}
	
	public int GetMesgProvince(){
		return this.MesgProvince;
	}

	public void SetMesgOwnerType(int OwnerType){
		this.MesgOwnerType = OwnerType;
	}
	
	public int GetMesgOwnerType(){
		return this.MesgOwnerType;
	}
	
	public void SetMesgPushMode(int PushMode){
		this.MesgPushMode = PushMode;
	}
	
	public int GetMesgPushMode(){
		return this.MesgPushMode;
	}
	
	public void SetMesgId(int id){
		this.MesgId = id;
	}
	
	public int GetMesgId(){
		return this.MesgId;
	}
}
