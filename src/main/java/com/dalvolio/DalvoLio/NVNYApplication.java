/*
 * Holds the app-wide state of the NVNY client: cached message, category and reward lists fetched
 * from XML web services, the signed-in member's profile and points, the selected tab, reward,
 * message and category, and the current coordinates. Each get…List method fetches through Utils
 * and hands the body to a static create…List parser, which walks the children of the named list
 * element; later calls return the static cache. The static helpers write profile data into the
 * instance held in NVNYFunctions.application, so that field must be set before they run. The
 * location listener writes the coordinates, and its isLocationChanged flag makes getMessageList
 * fetch again.
 */
package com.dalvolio.DalvoLio;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;

import com.dalvolio.Entity.BoughtReward;
import com.dalvolio.Entity.Category;
import com.dalvolio.Entity.NVNYMessage;
import com.dalvolio.Entity.Reward;
import com.dalvolio.Utils.Utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NVNYApplication extends Application {
	/**
	 * Set by the location listener when the coordinates move; getMessageList reads it to bypass
	 * its cache and then clears it.
	 */
	public static boolean isLocationChanged = false;
	/**
	 * Static caches shared by every instance; each stays null until its first fetch returns a
	 * non-empty body, and only the message list is ever fetched again.
	 */
	private static ArrayList<Category> CategoryList;
	private static ArrayList<NVNYMessage> MessageList;
	
	/**
	 * Holds one of the TAB_ constants below; restartTabActivity writes it before recreating the
	 * tab activity.
	 */
	public int selectedTab = TAB_MESSAGE;	
	/**
	 * When true the location listener ignores updates, and getAddressForLocation geocodes the
	 * stored latitude and longitude instead of a last known fix.
	 */
	public boolean isManualLocation = false; 
	public boolean isLocationSet = false;
			
	private static ArrayList<Reward> RewardList;
	public Reward selectedReward;
	
	//Profil
	private String username;
	private String password;
	private String firstname;
	private String surname;
	private String birthday;
	private int points;
	private int userId;
	/**
	 * Rewards bought in this session, each holding the reward title and the coupon string passed
	 * to buySelectedReward.
	 */
	private ArrayList<BoughtReward> boughtRewardList = new ArrayList<BoughtReward>();
	public NVNYMessage selectedMessage;
	public String selectedCategory;
	
	//SharedPreferences 
	private static final String PREF_USERNAME = "username";
	private static final String PREF_PASSWORD = "password";
	
	//Tabs
	public static final int TAB_MESSAGE = 0;
	public static final int TAB_CATEGORY = 1;
	public static final int TAB_REWARDS = 2;
	public static final int TAB_PROFILE = 3;
	
	//Location
	public static double latitude;
	public static double longitude;
	
	/**
	 * Fetches with a GET when nothing is cached or the location moved, sending the coordinates
	 * formatted by string concatenation. An empty body keeps the previous list, which may still be
	 * null.
	 */
	public ArrayList<NVNYMessage> getMessageList() throws Exception {
		if(MessageList == null || isLocationChanged){
			List<NameValuePair> getMessageCategories = new LinkedList<NameValuePair>();
			getMessageCategories.add(new BasicNameValuePair("longitude", longitude + ""));
			getMessageCategories.add(new BasicNameValuePair("latitude", latitude + ""));
			String ServiceResponse = Utils.httpGetMethod(this.getString(R.string.service_listMessages), getMessageCategories);
			if (ServiceResponse.length() > 0){
				MessageList = createMessageList(ServiceResponse);
			}
		}
		
		// Cleared even when the fetch returned nothing, so an empty reply is not fetched again
		// until the location moves again.
		isLocationChanged = false;
		return MessageList;
	}
	
	/**
	 * Keeps, in their original order, the messages whose category equals the application's
	 * selectedCategory; a null selection matches nothing. For example, categories A, B, A with
	 * selection A give the first and third message.
	 */
	public static ArrayList<NVNYMessage> filterMessageList(ArrayList<NVNYMessage> messageList){
		ArrayList<NVNYMessage> filteredList = new ArrayList<NVNYMessage>();
		
		for (NVNYMessage nvnyMessage : messageList) {
			if(nvnyMessage.getCategory().equals(NVNYFunctions.application.selectedCategory)){
				filteredList.add(nvnyMessage);
			}
		}
		
		return filteredList;
	}
	
    /**
     * Walks the direct children of every MessageList element and turns each Message child into an
     * NVNYMessage. Other nodes, such as whitespace text between elements, fail the name check and
     * are skipped. Unknown child names are ignored, and every recognised child must contain text,
     * because its first child's value is read directly.
     */
    public static ArrayList<NVNYMessage> createMessageList(String serviceResponse) throws Exception{
		Document serviceResponseDoc = Utils.getXMLDocument(serviceResponse);
		ArrayList<Element> messageListNodes = Utils.getXmlNodeList(serviceResponseDoc, "MessageList");
		ArrayList<NVNYMessage> MessageList = new ArrayList<NVNYMessage>();
		
		for (int i = 0; i < messageListNodes.size(); i++) {
        	for (int j = 0; j < messageListNodes.get(i).getChildNodes().getLength(); j++) {
        		Node messageNode = messageListNodes.get(i).getChildNodes().item(j);
        		if(messageNode.getNodeName().equals("Message")){
        			NVNYMessage message = new NVNYMessage();
        			for (int k = 0; k < messageNode.getChildNodes().getLength(); k++) {
        				Node messageItems = messageNode.getChildNodes().item(k);
        	        	if(messageItems.getNodeName().equals("text")){
        	        		// Text and customerName go through Html.fromHtml, so entities and
        	        		// markup in the reply become plain text; the other fields are stored
        	        		// as received.
        	        		message.setText(Html.fromHtml(messageItems.getFirstChild().getNodeValue()).toString() );
        	        	}else if(messageItems.getNodeName().equals("customerName")){
        	        		message.setCustomerName(Html.fromHtml(messageItems.getFirstChild().getNodeValue()).toString());
        	        	}else if(messageItems.getNodeName().equals("imageUrl")){
        	        		message.setImageUrl(messageItems.getFirstChild().getNodeValue());
        	        	}else if(messageItems.getNodeName().equals("category")){
        	        		message.setCategory(messageItems.getFirstChild().getNodeValue());
        	        	}else if(messageItems.getNodeName().equals("address")){
        	        		message.setAddress(messageItems.getFirstChild().getNodeValue());
        	        	}else if(messageItems.getNodeName().equals("phone1")){
        	        		message.setPhone1(messageItems.getFirstChild().getNodeValue());
        	        	}else if(messageItems.getNodeName().equals("phone2")){
        	        		message.setPhone2(messageItems.getFirstChild().getNodeValue());
        	        	}else if(messageItems.getNodeName().equals("longitude")){
        	        		message.setLongitude(messageItems.getFirstChild().getNodeValue());
        	        	}else if(messageItems.getNodeName().equals("latitude")){
        	        		message.setLatitude(messageItems.getFirstChild().getNodeValue());
        	        	}
        				
        			}
        			MessageList.add(message);
        		}
        	}
        }
		
		return MessageList;		
	}
	
	/**
	 * Posts an empty multipart body once and caches the parsed result; later calls never fetch
	 * again, even after a location change.
	 */
	public ArrayList<Category> getCategoryList() throws Exception {
		if(CategoryList == null){
			MultipartEntity postArguments = new MultipartEntity();
			String ServiceResponse = Utils.httpPostMethod(this.getString(R.string.service_listCategories), postArguments);
			if (ServiceResponse.length() > 0){
				CategoryList = createCategoryList(ServiceResponse);
			}
		}
		return CategoryList;
	}
	
	/**
	 * Same walk as createMessageList, over CategoryList elements and their Category children.
	 */
	public static ArrayList<Category> createCategoryList(String serviceResponse) throws Exception{
		Document serviceResponseDoc = Utils.getXMLDocument(serviceResponse);
		ArrayList<Element> categoryListNodes = Utils.getXmlNodeList(serviceResponseDoc, "CategoryList");
		ArrayList<Category> CategoryList = new ArrayList<Category>();
		
		for (int i = 0; i < categoryListNodes.size(); i++) {
        	for (int j = 0; j < categoryListNodes.get(i).getChildNodes().getLength(); j++) {
        		Node categoryNode = categoryListNodes.get(i).getChildNodes().item(j);
        		if(categoryNode.getNodeName().equals("Category")){
        			Category category = new Category();
        			for (int k = 0; k < categoryNode.getChildNodes().getLength(); k++) {
        				Node categoryItems = categoryNode.getChildNodes().item(k);
        	        	if(categoryItems.getNodeName().equals("name")){
        	        		category.setName(Html.fromHtml(categoryItems.getFirstChild().getNodeValue()).toString());
        	        	}else if(categoryItems.getNodeName().equals("special")){
        	        		// Only the exact string "true" marks a category as special; "True" or
        	        		// any other value gives false.
        	        		if(categoryItems.getFirstChild().getNodeValue().equals("true")){
        	        			category.setSpecial(true);
        	        		}else{
        	        			category.setSpecial(false);
        	        		}
        	        	}else if(categoryItems.getNodeName().equals("image")){
        	        		category.setImageUrl(categoryItems.getFirstChild().getNodeValue());
        	        	}
        				
        			}
        			CategoryList.add(category);
        		}
        	}
        }
		
		return CategoryList;		
	}
	
	/**
	 * Same fetch-once pattern as getCategoryList, against the reward list service.
	 */
	public ArrayList<Reward> getRewardList() throws Exception {
		if(RewardList == null){
			MultipartEntity postArguments = new MultipartEntity();
			String ServiceResponse = Utils.httpPostMethod(this.getString(R.string.service_listRewards), postArguments);
			if (ServiceResponse.length() > 0){
				RewardList = createRewardList(ServiceResponse);
			}
		}
		return RewardList;
	}
	
    /**
     * Rewards are read from Message elements inside RewardList, not from Reward elements. The id
     * and price must be integers, or parseInt throws and the whole parse stops.
     */
    public static ArrayList<Reward> createRewardList(String serviceResponse) throws Exception{
		Document serviceResponseDoc = Utils.getXMLDocument(serviceResponse);
		ArrayList<Element> rewardListNodes = Utils.getXmlNodeList(serviceResponseDoc, "RewardList");
		ArrayList<Reward> RewardList = new ArrayList<Reward>();
		
		for (int i = 0; i < rewardListNodes.size(); i++) {
        	for (int j = 0; j < rewardListNodes.get(i).getChildNodes().getLength(); j++) {
        		Node rewardNode = rewardListNodes.get(i).getChildNodes().item(j);
        		if(rewardNode.getNodeName().equals("Message")){
        			Reward reward = new Reward();
        			for (int k = 0; k < rewardNode.getChildNodes().getLength(); k++) {
        				Node rewardItems = rewardNode.getChildNodes().item(k);
        	        	if(rewardItems.getNodeName().equals("id")){
        	        		reward.setId(Integer.parseInt(rewardItems.getFirstChild().getNodeValue()));
        	        	}else if(rewardItems.getNodeName().equals("title")){
        	        		reward.setTitle(Html.fromHtml(rewardItems.getFirstChild().getNodeValue()).toString());
        	        	}else if(rewardItems.getNodeName().equals("text")){
        	        		reward.setText(Html.fromHtml(rewardItems.getFirstChild().getNodeValue()).toString());
        	        	}else if(rewardItems.getNodeName().equals("price")){
        	        		reward.setPoint(Integer.parseInt(rewardItems.getFirstChild().getNodeValue()));
        	        	}else if(rewardItems.getNodeName().equals("image")){
        	        		reward.setIconUrl(rewardItems.getFirstChild().getNodeValue());
        	        	}
        	        	
        	        	// This check sits outside the else-if chain, so one image element sets
        	        	// both the icon URL and the image URL to the same value.
        	        	if(rewardItems.getNodeName().equals("image")){
        	        		reward.setImageUrl(rewardItems.getFirstChild().getNodeValue());
        	        	}
        				
        			}
        			RewardList.add(reward);
        		}
        	}
        }
		
		return RewardList;		
	}
    
	/**
	 * Returns true only if a result child of the first Response element holds exactly NOK; no
	 * Response element, or any other result, gives false.
	 */
	public static boolean isRequestDenied(String serviceResponse) throws Exception{
		Document serviceResponseDoc = Utils.getXMLDocument(serviceResponse);
		ArrayList<Element> responseNodes = Utils.getXmlNodeList(serviceResponseDoc, "Response");
		
		if(responseNodes.size() > 0){
	        for (int k = 0; k < responseNodes.get(0).getChildNodes().getLength(); k++) {
				Node responseItems = responseNodes.get(0).getChildNodes().item(k);
	        	if(responseItems.getNodeName().equals("result") && responseItems.getFirstChild().getNodeValue().equals("NOK")){
					return true;
	        	}
	      	}
		}
		return false;
	}
	
	/**
	 * Returns the text of the first errorMessage child of the first Response element, or an empty
	 * string when there is none.
	 */
	public static String getErrorMessage(String serviceResponse) throws Exception{
		Document serviceResponseDoc = Utils.getXMLDocument(serviceResponse);
		ArrayList<Element> responseNodes = Utils.getXmlNodeList(serviceResponseDoc, "Response");
		
		if(responseNodes.size() > 0){
	        for (int k = 0; k < responseNodes.get(0).getChildNodes().getLength(); k++) {
				Node responseItems = responseNodes.get(0).getChildNodes().item(k);
	        	if(responseItems.getNodeName().equals("errorMessage")){
					return responseItems.getFirstChild().getNodeValue();
	        	}
	      	}
		}
		return "";
	}
	
	/**
	 * Copies account fields from the first Account element into the shared application instance,
	 * parsing id and bonusAmount as integers. The reply must contain at least one Account element.
	 * The surname comes from an element spelled surename, the same key the register requests use.
	 * Returns true when the stored user id is positive.
	 */
	public static boolean readRegisterResponse(String serviceResponse) throws Exception{
		Document serviceResponseDoc = Utils.getXMLDocument(serviceResponse);
		ArrayList<Element> registerResponseNodes = Utils.getXmlNodeList(serviceResponseDoc, "Account");
		for (int k = 0; k < registerResponseNodes.get(0).getChildNodes().getLength(); k++) {
			Node accountItems = registerResponseNodes.get(0).getChildNodes().item(k);
        	if(accountItems.getNodeName().equals("id")){
        		NVNYFunctions.application.userId = Integer.parseInt(accountItems.getFirstChild().getNodeValue());
        	}
        	if(accountItems.getNodeName().equals("username")){
        		NVNYFunctions.application.username = accountItems.getFirstChild().getNodeValue();
        	}else if(accountItems.getNodeName().equals("firstname")){
        		NVNYFunctions.application.firstname = accountItems.getFirstChild().getNodeValue();
        	}else if(accountItems.getNodeName().equals("surename")){
        		NVNYFunctions.application.surname = accountItems.getFirstChild().getNodeValue();
        	}else if(accountItems.getNodeName().equals("birthday")){
        		NVNYFunctions.application.birthday = accountItems.getFirstChild().getNodeValue();
        	}else if(accountItems.getNodeName().equals("bonusAmount")){
        		NVNYFunctions.application.points = Integer.parseInt(accountItems.getFirstChild().getNodeValue());
        	}
      	}
		return NVNYFunctions.application.userId > 0;
	}
	
	/**
	 * Returns the bonus from the first CustomerBarcodeResponse element as an integer, or 0 when it
	 * has no bonus child; the reply must contain that element.
	 */
	public static int readBarcodeResponse(String serviceResponse) throws Exception{
		Document serviceResponseDoc = Utils.getXMLDocument(serviceResponse);
		ArrayList<Element> barcodeResponseNodes = Utils.getXmlNodeList(serviceResponseDoc, "CustomerBarcodeResponse");
		for (int k = 0; k < barcodeResponseNodes.get(0).getChildNodes().getLength(); k++) {
			Node barcodeItems = barcodeResponseNodes.get(0).getChildNodes().item(k);
        	if(barcodeItems.getNodeName().equals("bonus")){
        		return Integer.parseInt(barcodeItems.getFirstChild().getNodeValue());
        	}
		}
		return 0;
	}
        
	/**
	 * Writes the credentials to the default shared preferences with a synchronous commit, then
	 * updates the in-memory fields.
	 */
	protected void setUsernamePassword(String username, String password) {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		myPrefs.edit()
			.putString(PREF_USERNAME, username)
			.putString(PREF_PASSWORD, password)
			.commit();
		this.username = username;
		this.password = password;
	}
	
	/**
	 * Changes only the in-memory profile; nothing is written to preferences here.
	 */
	public void setUserInfo(String username, String password, String firstname, String surname){
		this.username = username;
		this.password = password;
		this.firstname = firstname;
		this.surname = surname;
	}
		
	/**
	 * Deducts the selected reward's price and records the purchase; selectedReward must be set.
	 * For example, 100 points and a price of 30 leave 70.
	 */
	public void buySelectedReward(String coupon){		
		points = points - selectedReward.getPoint();
		boughtRewardList.add(new BoughtReward(selectedReward.getTitle(), coupon));
	}
	
	/**
	 * Changes only the local balance; a negative argument subtracts.
	 */
	public void addPoints(int point){		
		points = points + point;
	}
	
	public String getFirstname(){
		return firstname;
	}
	
	public String getSurname(){
		return surname;
	}
	
	public String getUsername(){
		return username;
	}
	
	public int getPoints(){
		return points;
	}
	
	public String getPassword(){
		return password;
	}
	
	public int getUserId(){
		return userId;
	}
	
	public String getBirthday(){
		return birthday;
	}
	
	/**
	 * Recreates the tab activity on the requested tab. The current tab activity is captured before
	 * the new one starts. toClose is finished first, and oldActivity is finished only if that has
	 * not already happened, which covers toClose being the tab activity itself.
	 * FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the Application context.
	 */
	public void restartTabActivity(int selectedTab, Activity toClose){
		Activity oldActivity = NVNYFunctions.tabActivity;
		
		NVNYFunctions.application.selectedTab = selectedTab;
		Intent tabActivity = new Intent(toClose, CreateTabActivity.class);
		tabActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(tabActivity);
		toClose.finish();
		if(!oldActivity.isFinishing()){
			oldActivity.finish();
		}
	}
}
