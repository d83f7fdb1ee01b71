/*
 * Turns patient records from a JSON response into Patient objects and holds them in a Serializable
 * bean with getters, setters and nested holder types. There are two ways in: Gson reads the
 * @SerializedName fields directly, and the static parse method copies keys one at a time from an
 * org.json JSONObject. create walks the "root" array of a NetworkResult and sends each element
 * through parse. Nested objects (exts, service_recipe, service_consult) are created only when
 * something is first written to them, so their getters must allow for null. PregnantItem.prase
 * then reads the pregnancy fields of a filled Patient and builds an ordered map of display
 * strings.
 */
package com.sellarel.mcloud.data.bean.java;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sellarel.framework.network.NetworkResult;
import com.sellarel.framework.util.MeasureValueUtil;
import com.sellarel.mcloud_framework.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Gson path and parse do not read exactly the same keys. The alternate names, pregnancy fields
 * and accessToken are handled only through the annotations or field names, so a Patient built by
 * parse can differ from one that Gson builds from the same JSON.
 */
public class Patient implements Serializable {

	/**
	 * A mutable result holder whose int fields default to 0. FLASH_LIST, with the value 1, is the
	 * only named non-zero value declared for them.
	 */
	public static class AddPatient {
		public static final int FLASH_LIST = 1;
		public int addPatientOk = 0;
		public int flashList = 0;
	}
	public static class ChangePatientRec {
		public int changeOk = 0;
	}

	
	/**
	 * Every field is a boxed or String type, so any field the caller leaves unset stays null
	 * rather than taking a primitive default.
	 */
	public static class ChangePatientInfo {
		public Integer athletetype;
		public String birthday;
		public String gender;
		public String tall;
		public String weight;
	}

	/**
	 * Holds the nested "exts" object. Patient creates it on first use in setDiabetes or setLabor,
	 * so a parsed patient whose JSON has no such keys keeps exts as null.
	 */
	public static class Exts implements Serializable {

		public String getIsdiabetes() {
			return isdiabetes;
		}

		public void setIsdiabetes(String isdiabetes) {
			this.isdiabetes = isdiabetes;
		}

		public String getLabor() {
			return labor;
		}

		public void setLabor(String labor) {
			this.labor = labor;
		}

		@SerializedName("isdiabetes")
		public String isdiabetes;

		@SerializedName("labor")
		public String labor;

	}

	/**
	 * 服务咨询，服务咨询数据填充，该数据中标识病历中的咨询内容。
	 * */
	public static class ServiceConsult implements Serializable {

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getAttachment() {
			return attachment;
		}

		public void setAttachment(String attachment) {
			this.attachment = attachment;
		}

		@SerializedName("content")
		String content;

		@SerializedName("attachment")
		String attachment;
	}

	
	/**
	 * 个人网络接口相关信息—孕史信息
	 * 
	 */
	public static class PregnantItem implements Serializable {
		/**
		 * 平均经期
		 */
		private String avg_length;
		/**
		 * 平均周期
		 */
		private String avg_circle;
		/**
		 * 末次月经
		 */
		private String menses;

		/**
		 * 孕前体重
		 */
		private String pregnancy_weight;

		/**
		 * 发现孕周
		 */
		private String prebornday;

		/**
		 * 孕周
		 */
		private String bornweek;

		/**
		 * 宝宝体重
		 */
		private String baby_weight;

		/**
		 * 宝宝身高
		 */
		private String baby_tall;

		/**
		 * 宝宝头围
		 */
		private String baby_hs;

		/**
		 * 宝宝生日
		 */
		private String baby_birthday;
		
		/**
		 * Keys are R.string resource ids and values are display strings with their units.
		 * LinkedHashMap keeps the order in which prase inserts them, so readers see the fields in
		 * the fixed order of the checks below.
		 */
		private LinkedHashMap<Integer, String> map = new LinkedHashMap<Integer, String>();
		
		
		public LinkedHashMap<Integer, String> getMap() {
			return map;
		}

		/**
		 * Builds a new item every time and copies each pregnancy field that is neither null nor
		 * empty, adding a map entry with a unit suffix. For example, avg_length "28" gives the
		 * entry pregnant_avg_length → "28天", and baby_tall "50" gives "50cm". Skipped fields stay
		 * null on the item and have no map entry. It reads Patient's private fields directly,
		 * which works because this is a nested class; patient must not be null.
		 */
		public static PregnantItem prase(Patient patient){
			PregnantItem item = new PregnantItem();
			if (!TextUtils.isEmpty(patient.avg_length)) {
				item.avg_length = patient.avg_length;
				item.map.put(R.string.pregnant_avg_length, item.avg_length + "天");
			}
			if (!TextUtils.isEmpty(patient.avg_circle)) {
				item.avg_circle = patient.avg_circle;
				item.map.put(R.string.pregnant_avg_circle,item.avg_circle+"天");
			}
			if (!TextUtils.isEmpty(patient.menses)) {
				item.menses = patient.menses;
				item.map.put(R.string.pregnant_memses, item.menses);
			}
			if (!TextUtils.isEmpty(patient.pregnancy_weight)) {
				item.pregnancy_weight = patient.pregnancy_weight;
				item.map.put(R.string.pregnancy_weight,item.pregnancy_weight+"KG");
			}
			if (!TextUtils.isEmpty(patient.prebornday)) {
				item.prebornday = patient.prebornday;
				item.map.put(R.string.prebornday,item.prebornday);
			}
			if (!TextUtils.isEmpty(patient.bornweek)) {
				item.bornweek = patient.bornweek;
				item.map.put(R.string.pregnant_bornweek,item.bornweek+"周");
			}
			if (!TextUtils.isEmpty(patient.baby_weight)) {
				item.baby_weight = patient.baby_weight;
				item.map.put(R.string.pregnant_baby_weight,item.baby_weight+"KG");
			}
			if (!TextUtils.isEmpty(patient.baby_tall)) {
				item.baby_tall = patient.baby_tall;
				item.map.put(R.string.pregnant_baby_tall,item.baby_tall+"cm");
			}
			if (!TextUtils.isEmpty(patient.baby_hs)) {
				item.baby_hs = patient.baby_hs;
				item.map.put(R.string.pregnant_baby_hs,item.baby_hs+"cm");
			}
			if (!TextUtils.isEmpty(patient.baby_birthday)) {
				item.baby_birthday = patient.baby_birthday;
				item.map.put(R.string.pregnant_baby_birthday,item.baby_birthday);
			}
			return item;
		}

	}

	/**
	 * parse never fills this field. It is set only through setPregnantItem, and it can hold the
	 * result of PregnantItem.prase built from the same Patient.
	 */
	private PregnantItem pregnantItem;

	public void setPregnantItem(PregnantItem pregnantItem) {
		this.pregnantItem = pregnantItem;
	}

	public PregnantItem getPregnantItem() {
		return pregnantItem;
	}

	/**
	 * Holds a flag string that isShowPd reads; only the exact value "Y" counts as true.
	 */
	@SerializedName("showpd")
	private String showpd;
	@SerializedName("showhd")
	private String showhd;
	/**
	 * Gson accepts either "activated" or "isactive" when reading and writes "activated". parse
	 * checks "isactive" first and reads "activated" only when "isactive" is absent or null.
	 */
	@SerializedName(alternate = { "isactive" }, value = "activated")
	private String activated;
	@SerializedName("isecging")
	private String isecging;
	@SerializedName("email")
	private String email;
	/**
	 * Created on first write by setRecipeType, setRecipeTitle or setRecipeContent, so the recipe
	 * getters return null while it is unset.
	 */
	@SerializedName("service_recipe")
	private ServiceRecipe serviceRecipe;
	/**
	 * It has no annotation, so Gson uses the field name as the key. parse never sets it.
	 */
	private String accessToken;
	/**
	 * Kept as a boxed Integer, so it is null until it is set. getJoinTime unboxes it, and that
	 * throws NullPointerException while it is null.
	 */
	@SerializedName("jointime")
	public Integer joinTime;
	
	@SerializedName("weight")
	private String weight;
	@SerializedName("title")
	private String title;
	/**
	 * The server key "syncid" maps to id. parse reads it with getInt, so a value that cannot be
	 * read as an int aborts the rest of parse.
	 */
	@SerializedName("syncid")
	private int id;
	@SerializedName("serviceid")
	private int serviceId;
	private String address;
	@SerializedName("location")
	private String location;
	@SerializedName("phone")
	private String phone;
	/**
	 * Gson also accepts the key "imagefile", but parse reads only "avatar".
	 */
	@SerializedName(alternate = { "imagefile" }, value = "avatar")
	private String avatar;
	@SerializedName("username")
	private String userName;
	@SerializedName("gender")
	private String gender;
	@SerializedName("birthday")
	private String birthDay;
	/**
	 * Gson would treat this as a boolean key "isContact". parse reads the string key "iscontact"
	 * and stores true only when its value is exactly "Y".
	 */
	private boolean isContact;
	private String joinDate;
	/**
	 * A zero or empty height read back through getTall is overwritten with "", as the comment on
	 * getTall explains.
	 */
	@SerializedName("tall")
	private String tall;
	
	
	@SerializedName("account")
	private String account;

	
	//是否是会员
	@SerializedName("ismember")
	private String isMember;

	/**
	 * Gson also accepts "athlete". parse reads only "athletetype", and reads it as an int.
	 */
	@SerializedName(alternate = { "athlete" }, value = "athletetype")
	private Integer athletetype;
	
	/**
	 * idcode
	 */
	@SerializedName("idcode")
	private String idCard;
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	

	public Exts getExts() {
		return exts;
	}

	public void setExts(Exts exts) {
		this.exts = exts;
	}

	/**
	 * 配制字段，可以记录用户多个不同设置扩展。
	 */
	@SerializedName("exts")
	private Exts exts;

	/**
	 * 个人网络接口相关信息—服务汇总
	 * 
	 */
	@SerializedName("service_summary")
	private String serviceSummary;
	
	/**
	 * 个人网络接口相关信息—服务用药
	 * 
	 */
	@SerializedName("service_medicine")
	private String serviceMedicine;

	/**
	 * 个人网络接口相关信息—个人基本信息
	 * 
	 */
	@SerializedName("service_profiles")
	private List<ServiceProfile> profiles;

	/**
	 * 个人网络接口相关信息—服务是否关注
	 * 
	 */
	@SerializedName("service_iscare")
	private String serviceIscare;

	/**
	 * 个人网络接口相关信息—服务咨询
	 * 
	 */
	@SerializedName("service_consult")
	private ServiceConsult serviceConsult;

	/**
	 * 个人网络接口相关信息—就诊病历
	 * 
	 */
	@SerializedName("service_history")
	private String serviceHistory;

	/**
	 * 个人网络接口相关信息—BMI
	 * 
	 */
	@SerializedName("bmi")
	private String bmi;

	/**
	 * 个人网络接口相关信息—年龄
	 * 
	 */
	@SerializedName("age")
	private String age;

	/**
	 * 个人网络接口相关信息—平均经期
	 * 
	 */
	@SerializedName("avg_length")
	private String avg_length;
	/**
	 * 个人网络接口相关信息—平均周期
	 * 
	 */
	@SerializedName("avg_circle")
	private String avg_circle;

	/**
	 * 个人网络接口相关信息—末次月经
	 * 
	 */
	@SerializedName("menses")
	private String menses;

	/**
	 * 个人网络接口相关信息—孕前体重
	 * 
	 */
	@SerializedName("pregnancy_weight")
	private String pregnancy_weight;

	/**
	 * 个人网络接口相关信息—发现孕周
	 * 
	 */
	@SerializedName("prebornday")
	private String prebornday;

	/**
	 * 个人网络接口相关信息—孕周
	 * 
	 */
	@SerializedName("bornweek")
	private String bornweek;

	/**
	 * 个人网络接口相关信息—宝宝体重
	 * 
	 */
	@SerializedName("baby_weight")
	private String baby_weight;

	/**
	 * 个人网络接口相关信息—宝宝身高
	 * 
	 */
	@SerializedName("baby_tall")
	private String baby_tall;

	/**
	 * 个人网络接口相关信息—宝宝头围
	 * 
	 */
	@SerializedName("baby_hs")
	private String baby_hs;

	/**
	 * 个人网络接口相关信息—宝宝生日
	 * 
	 */
	@SerializedName("baby_birthday")
	private String baby_birthday;

	/**
	 * 个人网络接口相关信息—新病例数
	 * 
	 */
	@SerializedName("isnew")
	private String isNew;

	/**
	 * 个人标签
	 */
	@SerializedName("labels")
	private List<String> labels;

	/**
	 * Holds the nested "service_recipe" object. Patient exposes its three fields through null-safe
	 * getRecipe* methods and setRecipe* methods that create it on first use.
	 */
	public static class ServiceRecipe implements Serializable {
		@SerializedName("type")
		String type;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		@SerializedName("title")
		String title;

		@SerializedName("content")
		String content;
	}

	public void setLabels(List<String> labels) {
		this.labels = labels;
	}

	public List<String> getLabels() {
		return this.labels;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return this.email;
	}

	public void setIsecging(String isecging) {
		this.isecging = isecging;
	}

	public String getIsecging() {
		return this.isecging;
	}

	public void setActivated(String activated) {
		this.activated = activated;
	}

	public String getActivated() {
		return this.activated;
	}

	public Patient() {
	}

	public void setShowpd(String showpd) {
		this.showpd = showpd;
	}

	public String getShowpd() {
		return showpd;
	}

	public void setShowhd(String showhd) {
		this.showhd = showhd;
	}

	public String getShowhd() {
		return showhd;
	}

	public void setContact(boolean isContact) {
		this.isContact = isContact;
	}
	
	public List<ServiceProfile> getProfiles() {
		return profiles;
	}

	public void setProfiles(List<ServiceProfile> profiles) {
		this.profiles = profiles;
	}

	/**
	 * TextUtils.equals treats null as unequal to "Y", so a missing flag gives false. The check is
	 * case-sensitive, so "y" is also false.
	 */
	public boolean isShowPd() {
		return TextUtils.equals(showpd, "Y");
	}

	public boolean isShowHd() {
		return TextUtils.equals(showhd, "Y");
	}

	/**
	 * 是否关注服务。
	 */
	public boolean isCare() {
		return TextUtils.equals(serviceIscare, "Y");
	}

	public String getServiceIscare() {
		return serviceIscare;
	}

	public void setServiceIscare(String serviceIscare) {
		this.serviceIscare = serviceIscare;
	}

	public String getServiceSummary() {
		return serviceSummary;
	}

	public void setServiceSummary(String serviceSummary) {
		this.serviceSummary = serviceSummary;
	}

	public String getServiceHistory() {
		return serviceHistory;
	}

	public void setServiceHistory(String serviceHistory) {
		this.serviceHistory = serviceHistory;
	}
	
	
	public String getServiceMedicine() {
		return serviceMedicine;
	}

	public void setServiceMedicine(String serviceMedicine) {
		this.serviceMedicine = serviceMedicine;
	}
	

	public ServiceConsult getServiceConsult() {
		return serviceConsult;
	}

	public void setServiceConsult(ServiceConsult serviceConsult) {
		this.serviceConsult = serviceConsult;
	}

	public String getBmi() {
		return bmi;
	}

	public void setBmi(String bmi) {
		this.bmi = bmi;
	}

	public String getAge() {
		return age;
	}

	/**
	 * Cuts the decimal age down to an int, for example "25.7" → 25.7 → "25". A null age gives "".
	 * An empty or non-numeric string makes Double.valueOf throw NumberFormatException.
	 */
	public String getDisplayAge() {
		return age == null ? "" : String.valueOf(Double.valueOf(age).intValue());
	}
	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * Creates the consult holder on first write, so it can be called before any service_consult
	 * data exists.
	 */
	public void setConsultContent(String consultContent) {
		if (serviceConsult == null) {
			serviceConsult = new ServiceConsult();
		}
		serviceConsult.setContent(consultContent);
	}

	/**
	 * Returns null when no consult holder exists, rather than throwing.
	 */
	public String getConsultContent() {
		return serviceConsult == null ? null : getServiceConsult().getContent();
	}

	public void setConsultAttachment(String consultAttachment) {
		if (serviceConsult == null) {
			serviceConsult = new ServiceConsult();
		}
		serviceConsult.setAttachment(consultAttachment);
	}

	public String getConsultAttachment() {
		return serviceConsult == null ? null : getServiceConsult().getAttachment();
	}
	
	/**
	 * Creates Exts on first use and stores the string as given; isDiabetes later checks it against
	 * "Y".
	 */
	public void setDiabetes(String isdiabetes) {
		if(exts==null){
			exts = new Exts();
		}
		exts.setIsdiabetes(isdiabetes);
	}
	
	/**
	 * Returns false when exts is null or isdiabetes is null or anything other than exactly "Y".
	 */
	public boolean isDiabetes(){
		return  exts!=null && "Y".equals(exts.getIsdiabetes());
	}

	public void setAthletetype(Integer athletetype) {
		this.athletetype = athletetype;
	}

	public Integer getAthletetype() {
		return athletetype;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Starts at 0, and setOtherId takes a primitive, so when only this class's setters are used,
	 * getOtherId never unboxes a null.
	 */
	private Integer otherId = 0;

	public void setOtherId(int otherId) {
		this.otherId = otherId;
	}

	public int getOtherId() {
		return otherId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Boxes the int into joinTime, which makes later getJoinTime calls safe.
	 */
	public void setJoinTime(int jointime) {
		this.joinTime = jointime;
	}

	/**
	 * Unboxes joinTime, so calling it before the field is set throws NullPointerException.
	 */
	public int getJoinTime() {
		return joinTime;
	}

	public String getPhone() {
		return phone;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAccount(){
		return account;
	}
	
	public void setAccount(String account){
		this.account = account;
	}
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * True only when gender is exactly the string "男". null or any other value gives false.
	 */
	public boolean isGender() {
		return TextUtils.equals("男", gender);
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public boolean isContact() {
		return isContact;
	}

	public void setIsContact(boolean isContact) {
		this.isContact = isContact;
	}

	public String getJoinDate() {
		return joinDate;
	}

	/**
	 * When MeasureValueUtil.isEmptyOrZero accepts the stored value, the field itself is
	 * overwritten with "". This getter therefore changes state: later reads and serialization see
	 * "" rather than the earlier value.
	 */
	public String getTall() {
		if (MeasureValueUtil.isEmptyOrZero(tall)) {
			return tall = "";
		}
		return tall;
	}

	public void setTall(String tall) {
		this.tall = tall;
	}

	/**
	 * Works the same way as getTall: a value that MeasureValueUtil.isEmptyOrZero accepts is
	 * replaced with "" in the field itself.
	 */
	public String getWeight() {
		if (MeasureValueUtil.isEmptyOrZero(weight)) {
			return weight = "";
		}
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	/**
	 * Returns null when no recipe holder exists.
	 */
	public String getRecipeType() {
		return serviceRecipe == null ? null : serviceRecipe.getType();
	}

	/**
	 * Creates the recipe holder on first write. setRecipeTitle and setRecipeContent do the same,
	 * so any of them can be called first.
	 */
	public void setRecipeType(String recipeType) {
		if (serviceRecipe == null) {
			serviceRecipe = new ServiceRecipe();
		}
		serviceRecipe.setType(recipeType);
	}

	public String getRecipeTitle() {
		return serviceRecipe == null ? null : serviceRecipe.getTitle();
	}

	public void setRecipeTitle(String recipeTitle) {
		if (serviceRecipe == null) {
			serviceRecipe = new ServiceRecipe();
		}
		serviceRecipe.setTitle(recipeTitle);
	}

	public String getRecipeContent() {
		return serviceRecipe == null ? null : serviceRecipe.getContent();
	}

	public void setRecipeContent(String recipeContent) {
		if (serviceRecipe == null) {
			serviceRecipe = new ServiceRecipe();
		}
		serviceRecipe.setContent(recipeContent);
	}

	public ServiceRecipe getServiceRecipe() {
		return serviceRecipe;
	}

	public void setServiceRecipe(ServiceRecipe serviceRecipe) {
		this.serviceRecipe = serviceRecipe;
	}

	public String getLabor() {
		return exts == null ? null : exts.getLabor();
	}

	public void setLabor(String labor) {
		if (exts == null) {
			exts = new Exts();
		}
		exts.setLabor(labor);
	}

	/**
	 * Stores the flag as the string "Y" or "N", the same form that the String overload and the
	 * Gson field hold.
	 */
	public void setMember(boolean isMember) {
		if(isMember){
			this.isMember = "Y";
		} else {
			this.isMember = "N";
		}
	}
	
	public void setMember(String isMember) {
		this.isMember = isMember;
	}
	
	/**
	 * Only exactly "Y" counts as a member; a null, "N" or other value gives false.
	 */
	public boolean isMember(){
		return TextUtils.equals(this.isMember, "Y");
	}
	
	@SerializedName("nickname")
	private String nickName;

	/**
	 * Falls back to userName when nickName is null or empty. The result can still be null if
	 * userName is also unset.
	 */
	public String getDisplayName() {
		return TextUtils.isEmpty(getNickName()) ? getUserName() : getNickName();
	}

	/**
	 * Returns a list that may be empty but is never null. Each element of the "root" array becomes
	 * a new Patient through parse.
	 */
	public static List<Patient> create(NetworkResult result) {

		List<Patient> patients = new ArrayList<Patient>();
		try {
			JSONObject object = result.getJson();
			// A missing "root" key or a non-array value throws JSONException, which the catch
			// below handles, so an empty list is returned.
			JSONArray array = object.getJSONArray("root");
			for (int i = 0; i < array.length(); i++) {
				object = array.getJSONObject(i);
				// parse catches its own errors, so an element with a bad value is still added,
				// filled up to the key that failed.
				patients.add(Patient.parse(object, new Patient()));
			}
		} catch (Exception e) {
			// When an element is not an object, the loop stops and only the patients already added
			// are returned.
			e.printStackTrace();
		}
		return patients;
	}

	/**
	 * 从JSON数据转化为Java数据，此方法为静态工厂方法创建Patient。
	 */
	public static Patient parse(JSONObject object, Patient patient) {
		// A null argument gives a new Patient. A non-null one is updated in place, so parsing into
		// an existing object merges the new keys over its current values.
		if (patient == null) {
			patient = new Patient();
		}
		// A single try covers every key. The first exception stops all the reads after it, and the
		// partly filled patient is still returned.
		try {
			// Every key uses the same guard: it must be present and not JSON null. A missing key
			// therefore leaves the field's current value unchanged instead of clearing it.
			if (object.has("syncid") && !object.isNull("syncid")) {
				patient.setId(object.getInt("syncid"));
			}

			if (object.has("serviceid") && !object.isNull("serviceid")) {
				patient.setServiceId(object.getInt("serviceid"));
			}

			if (object.has("title") && !object.isNull("title")) {
				patient.setTitle(object.getString("title"));
			}

			if (object.has("nickname") && !object.isNull("nickname")) {
				patient.setNickName(object.getString("nickname"));
			}

			if (object.has("age") && !object.isNull("age")) {
				patient.setAge(object.getString("age"));
			}

			if (object.has("avatar") && !object.isNull("avatar")) {
				patient.setAvatar(object.getString("avatar"));
			}
			
			if (object.has("phone") && !object.isNull("phone")) {
				patient.setPhone(object.getString("phone"));
			}
			if (object.has("account") && !object.isNull("account")) {
				patient.setAccount(object.getString("account"));
			}
			if (object.has("location") && !object.isNull("location")) {
				patient.setLocation(object.getString("location"));
			}

			if (object.has("username") && !object.isNull("username")) {
				patient.setUserName(object.getString("username"));
			}

			if (object.has("gender") && !object.isNull("gender")) {
				patient.setGender(object.getString("gender"));
			}

			if (object.has("birthday") && !object.isNull("birthday")) {
				patient.setBirthDay(object.getString("birthday"));
			}

			// Stores the raw string. Zero or empty values are cleared only later, when getTall
			// reads them.
			if (object.has("tall") && !object.isNull("tall")) {
				patient.setTall(object.getString("tall"));
			}

			if (object.has("weight") && !object.isNull("weight")) {
				patient.setWeight(object.getString("weight"));
			}

			if (object.has("bmi") && !object.isNull("bmi")) {
				patient.setBmi(object.getString("bmi"));
			}

			// Turns the string flag into the boolean field, so only exactly "Y" gives true.
			if (object.has("iscontact")
					&& !object.isNull("iscontact")) {
				patient.setIsContact(TextUtils.equals("Y",
						object.getString("iscontact")));
			}

			if (object.has("idcode") && !object.isNull("idcode")) {
				patient.setIdCard(object.getString("idcode"));
			}

			if (object.has("jointime")
					&& !object.isNull("jointime")) {
				patient.setJoinTime(object.getInt("jointime"));
			}

			if (object.has("ismember")
					&& !object.isNull("ismember")) {
				// Stored as received through the String overload. isMember later compares it with
				// "Y".
				patient.setMember(object.getString("ismember"));
			}

			if (object.has("showpd")
					&& !object.isNull("showpd")) {
				patient.setShowpd(object.getString("showpd"));
			}

			if (object.has("showhd") && !object.isNull("showhd")) {
				patient.setShowhd(object.getString("showhd"));
			}

			if (object.has("athletetype")
					&& !object.isNull("athletetype")) {
				patient.setAthletetype(object.getInt("athletetype"));
			}
			
			// Only the two keys known here are copied. Exts is created by the setters only when at
			// least one of them is present.
			if (object.has("exts")
					&& !object.isNull("exts")) {
				JSONObject exts = object.getJSONObject("exts");
				if (exts.has("isdiabetes")
						&& !exts.isNull("isdiabetes")) {
					patient.setDiabetes(exts.getString("isdiabetes"));
				}
				if (exts.has("labor")
						&& !exts.isNull("labor")) {
					patient.setLabor(exts.getString("labor"));
				}
			}

			// Each recipe key is copied on its own, and the holder is created on the first one
			// found.
			if (object.has("service_recipe")
					&& !object.isNull("service_recipe")) {
				JSONObject recipeObject = object
						.getJSONObject("service_recipe");
				if (recipeObject.has("type")
						&& !recipeObject.isNull("type")) {
					patient.setRecipeType(recipeObject.getString("type"));
				}
				if (recipeObject.has("title")
						&& !recipeObject.isNull("title")) {
					patient.setRecipeTitle(recipeObject.getString("title"));
				}
				if (recipeObject.has("content")
						&& !recipeObject.isNull("content")) {
					patient.setRecipeContent(recipeObject.getString("content"));
				}
			}

			if (object.has("service_iscare")
					&& !object.isNull("service_iscare")) {
				patient.setServiceIscare(object.getString("service_iscare"));
			}

			if (object.has("service_iscare")
					&& !object.isNull("service_iscare")) {
				patient.setServiceIscare(object.getString("service_iscare"));
			}

			if (object.has("service_summary")
					&& !object.isNull("service_summary")) {
				patient.setServiceSummary(object.getString("service_summary"));
			}

			if (object.has("service_history")
					&& !object.isNull("service_history")) {
				patient.setServiceHistory(object.getString("service_history"));
			}
			
			if (object.has("service_medicine")
					&& !object.isNull("service_medicine")) {
				patient.setServiceMedicine(object.getString("service_medicine"));
			}

			// Content and attachment are copied separately, so a consult with only an attachment
			// still gets its own holder.
			if (object.has("service_consult")
					&& !object.isNull("service_consult")) {

				JSONObject serviceConsult = object
						.getJSONObject("service_consult");

				// 从网络上获取到content
				if (serviceConsult.has("content")
						&& !serviceConsult.isNull("content")) {
					patient.setConsultContent(serviceConsult.getString("content"));
				}

				if (serviceConsult.has("attachment")
						&& !serviceConsult.isNull("attachment")) {
					patient.setConsultAttachment(serviceConsult
							.getString("attachment"));
				}
			}

			// Replaces the whole labels list rather than appending. An empty JSON array gives an
			// empty list, not null.
			if (object.has("labels")
					&& !object.isNull("labels")) {
				JSONArray array = object.getJSONArray("labels");
				List<String> labels = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					labels.add(array.getString(i));
				}
				patient.setLabels(labels);
			}

			// "isactive" takes priority. "activated" is read only when "isactive" is absent or
			// null, which matches the Gson alternate mapping on the field.
			if (object.has("isactive")
					&& !object.isNull("isactive")) {
				patient.setActivated(object.getString("isactive"));
			} else if (object.has("activated")
					&& !object.isNull("activated")) {
				patient.setActivated(object.getString("activated"));
			}
			
			if (object.has("isecging")
					&& !object.isNull("isecging")) {
				patient.setIsecging(object.getString("isecging"));
			}
			
			if (object.has("email")
					&& !object.isNull("email")) {
				patient.setEmail(object.getString("email"));
			}

			if (object.has("isnew")
					&& !object.isNull("isnew")) {
				patient.setIsNew(object.getString("isnew"));
			}

		} catch (Exception e) {
			// The exception is printed and not rethrown, so callers cannot tell a partly parsed
			// patient from a complete one.
			e.printStackTrace();
		}

		return patient;
	}

}
