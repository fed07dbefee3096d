/*
 * Holds each property of an application in a private field and hands it out through the
 * interface's accessors, with no checks on set and no link to storage of its own. Dates, numbers
 * and booleans come back exactly as held, and a Date getter returns the same instance that was
 * set, not a copy. The service creates one object per row read and fills it through the setters.
 * When writing, it reads the object back through the getters, so whatever a getter answers is what
 * gets stored.
 */
package as.asac.bonomenor.model.impl;

import as.asac.bonomenor.model.Application;

import com.liferay.portal.kernel.util.GetterUtil;

import java.io.File;
import java.util.Date;

/**
 * The values of an application. String getters answer an empty string for an unset value; the
 * upload file and its name are held in memory only and never stored.
 */
public class ApplicationImpl implements Application {

	/**
	 * Zero on a new object, which the service's one-argument add treats as unassigned, giving it
	 * max plus one.
	 */
	@Override
	public long getApplicationId() {
		return _applicationId;
	}

	@Override
	public void setApplicationId(long applicationId) {
		_applicationId = applicationId;
	}

	@Override
	public long getGroupId() {
		return _groupId;
	}

	@Override
	public void setGroupId(long groupId) {
		_groupId = groupId;
	}

	@Override
	public long getCompanyId() {
		return _companyId;
	}

	@Override
	public void setCompanyId(long companyId) {
		_companyId = companyId;
	}

	@Override
	public long getUserId() {
		return _userId;
	}

	@Override
	public void setUserId(long userId) {
		_userId = userId;
	}

	/**
	 * The service writes through this getter, so a user name that was never set is stored as an
	 * empty string rather than SQL null; the same holds for every string getter here.
	 */
	@Override
	public String getUserName() {
		return GetterUtil.getString(_userName);
	}

	@Override
	public void setUserName(String userName) {
		_userName = userName;
	}

	/**
	 * Returns the held Date itself, so a caller that changes the returned object changes this
	 * application's create date too.
	 */
	@Override
	public Date getCreateDate() {
		return _createDate;
	}

	@Override
	public void setCreateDate(Date createDate) {
		_createDate = createDate;
	}

	@Override
	public Date getModifiedDate() {
		return _modifiedDate;
	}

	@Override
	public void setModifiedDate(Date modifiedDate) {
		_modifiedDate = modifiedDate;
	}

	@Override
	public String getName() {
		return GetterUtil.getString(_name);
	}

	@Override
	public void setName(String name) {
		_name = name;
	}

	@Override
	public String getSurName() {
		return GetterUtil.getString(_surName);
	}

	@Override
	public void setSurName(String surName) {
		_surName = surName;
	}

	@Override
	public String getSurName2() {
		return GetterUtil.getString(_surName2);
	}

	@Override
	public void setSurName2(String surName2) {
		_surName2 = surName2;
	}

	/**
	 * Null until set; after a read it stays null when the column is null, since the service then
	 * skips the setter.
	 */
	@Override
	public Date getBirthDate() {
		return _birthDate;
	}

	@Override
	public void setBirthDate(Date birthDate) {
		_birthDate = birthDate;
	}

	/**
	 * The NIF feeds both the pending lookup and the keyword search, and an unset value reaches the
	 * database as an empty string.
	 */
	@Override
	public String getNif() {
		return GetterUtil.getString(_nif);
	}

	@Override
	public void setNif(String nif) {
		_nif = nif;
	}

	@Override
	public String getCardNumber() {
		return GetterUtil.getString(_cardNumber);
	}

	@Override
	public void setCardNumber(String cardNumber) {
		_cardNumber = cardNumber;
	}

	@Override
	public String getImageUuid() {
		return GetterUtil.getString(_imageUuid);
	}

	@Override
	public void setImageUuid(String imageUuid) {
		_imageUuid = imageUuid;
	}

	/**
	 * Reads 0 when the stored column was null, because the service skips the setter and the field
	 * keeps its default.
	 */
	@Override
	public int getGender() {
		return _gender;
	}

	@Override
	public void setGender(int gender) {
		_gender = gender;
	}

	@Override
	public String getNameAgent() {
		return GetterUtil.getString(_nameAgent);
	}

	@Override
	public void setNameAgent(String nameAgent) {
		_nameAgent = nameAgent;
	}

	@Override
	public String getSurNameAgent() {
		return GetterUtil.getString(_surNameAgent);
	}

	@Override
	public void setSurNameAgent(String surNameAgent) {
		_surNameAgent = surNameAgent;
	}

	@Override
	public String getSurNameAgent2() {
		return GetterUtil.getString(_surNameAgent2);
	}

	@Override
	public void setSurNameAgent2(String surNameAgent2) {
		_surNameAgent2 = surNameAgent2;
	}

	@Override
	public String getNifAgent() {
		return GetterUtil.getString(_nifAgent);
	}

	@Override
	public void setNifAgent(String nifAgent) {
		_nifAgent = nifAgent;
	}

	@Override
	public String getEmailAgent() {
		return GetterUtil.getString(_emailAgent);
	}

	@Override
	public void setEmailAgent(String emailAgent) {
		_emailAgent = emailAgent;
	}

	@Override
	public String getAddress() {
		return GetterUtil.getString(_address);
	}

	@Override
	public void setAddress(String address) {
		_address = address;
	}

	@Override
	public String getAddressNumber() {
		return GetterUtil.getString(_addressNumber);
	}

	@Override
	public void setAddressNumber(String addressNumber) {
		_addressNumber = addressNumber;
	}

	@Override
	public String getAddressStarway() {
		return GetterUtil.getString(_addressStarway);
	}

	@Override
	public void setAddressStarway(String addressStarway) {
		_addressStarway = addressStarway;
	}

	@Override
	public String getAddressFloor() {
		return GetterUtil.getString(_addressFloor);
	}

	@Override
	public void setAddressFloor(String addressFloor) {
		_addressFloor = addressFloor;
	}

	@Override
	public String getAddressLetter() {
		return GetterUtil.getString(_addressLetter);
	}

	@Override
	public void setAddressLetter(String addressLetter) {
		_addressLetter = addressLetter;
	}

	@Override
	public String getPostalCode() {
		return GetterUtil.getString(_postalCode);
	}

	@Override
	public void setPostalCode(String postalCode) {
		_postalCode = postalCode;
	}

	@Override
	public String getCity() {
		return GetterUtil.getString(_city);
	}

	@Override
	public void setCity(String city) {
		_city = city;
	}

	@Override
	public String getMunicipality() {
		return GetterUtil.getString(_municipality);
	}

	@Override
	public void setMunicipality(String municipality) {
		_municipality = municipality;
	}

	@Override
	public String getProvince() {
		return GetterUtil.getString(_province);
	}

	@Override
	public void setProvince(String province) {
		_province = province;
	}

	@Override
	public String getPhone() {
		return GetterUtil.getString(_phone);
	}

	@Override
	public void setPhone(String phone) {
		_phone = phone;
	}

	@Override
	public String getMobile() {
		return GetterUtil.getString(_mobile);
	}

	@Override
	public void setMobile(String mobile) {
		_mobile = mobile;
	}

	@Override
	public int getCause() {
		return _cause;
	}

	@Override
	public void setCause(int cause) {
		_cause = cause;
	}

	/**
	 * getPaid and isPaid read the same field; the service finds getPaid by name when it maps the
	 * paid column.
	 */
	@Override
	public boolean getPaid() {
		return _paid;
	}

	@Override
	public boolean isPaid() {
		return _paid;
	}

	/**
	 * The service invokes this with the column value unboxed to boolean, found through getPaid's
	 * return type.
	 */
	@Override
	public void setPaid(boolean paid) {
		_paid = paid;
	}

	@Override
	public Date getExpirationDate() {
		return _expirationDate;
	}

	@Override
	public void setExpirationDate(Date expirationDate) {
		_expirationDate = expirationDate;
	}

	@Override
	public Date getCustomizeDate() {
		return _customizeDate;
	}

	@Override
	public void setCustomizeDate(Date customizeDate) {
		_customizeDate = customizeDate;
	}

	@Override
	public String getInternalNumber() {
		return GetterUtil.getString(_internalNumber);
	}

	@Override
	public void setInternalNumber(String internalNumber) {
		_internalNumber = internalNumber;
	}

	@Override
	public String getExternalNumber() {
		return GetterUtil.getString(_externalNumber);
	}

	@Override
	public void setExternalNumber(String externalNumber) {
		_externalNumber = externalNumber;
	}

	@Override
	public boolean getNoPersonalDataAuth() {
		return _noPersonalDataAuth;
	}

	@Override
	public boolean isNoPersonalDataAuth() {
		return _noPersonalDataAuth;
	}

	@Override
	public void setNoPersonalDataAuth(boolean noPersonalDataAuth) {
		_noPersonalDataAuth = noPersonalDataAuth;
	}

	/**
	 * A new object answers 0 here until set; the service's pending lookup compares the stored
	 * value with 1.
	 */
	@Override
	public int getStatus() {
		return _status;
	}

	@Override
	public void setStatus(int status) {
		_status = status;
	}

	/**
	 * Held only on this object: an application fetched from the service is a fresh ApplicationImpl
	 * where this is null.
	 */
	@Override
	public File getUploadFile() {
		return _uploadFile;
	}

	@Override
	public void setUploadFile(File uploadFile) {
		_uploadFile = uploadFile;
	}

	@Override
	public String getUploadFileName() {
		return GetterUtil.getString(_uploadFileName);
	}

	/**
	 * A null set here still reads back as an empty string through the getter above.
	 */
	@Override
	public void setUploadFileName(String uploadFileName) {
		_uploadFileName = uploadFileName;
	}

	/**
	 * Concatenates the raw fields, so an unset string prints as null here while its getter answers
	 * an empty string. The upload file and its name are left out. The text includes the minor's
	 * and the agent's names, NIFs and contact details, so wherever it is printed carries them too.
	 */
	@Override
	public String toString() {
		return "{" + "applicationId=" + _applicationId + ", " +
			"groupId=" + _groupId + ", " +
			"companyId=" + _companyId + ", " +
			"userId=" + _userId + ", " +
			"userName=" + _userName + ", " +
			"createDate=" + _createDate + ", " +
			"modifiedDate=" + _modifiedDate + ", " +
			"name=" + _name + ", " +
			"surName=" + _surName + ", " +
			"surName2=" + _surName2 + ", " +
			"birthDate=" + _birthDate + ", " +
			"nif=" + _nif + ", " +
			"cardNumber=" + _cardNumber + ", " +
			"imageUuid=" + _imageUuid + ", " +
			"gender=" + _gender + ", " +
			"nameAgent=" + _nameAgent + ", " +
			"surNameAgent=" + _surNameAgent + ", " +
			"surNameAgent2=" + _surNameAgent2 + ", " +
			"nifAgent=" + _nifAgent + ", " +
			"emailAgent=" + _emailAgent + ", " +
			"address=" + _address + ", " +
			"addressNumber=" + _addressNumber + ", " +
			"addressStarway=" + _addressStarway + ", " +
			"addressFloor=" + _addressFloor + ", " +
			"addressLetter=" + _addressLetter + ", " +
			"postalCode=" + _postalCode + ", " +
			"city=" + _city + ", " +
			"municipality=" + _municipality + ", " +
			"province=" + _province + ", " +
			"phone=" + _phone + ", " +
			"mobile=" + _mobile + ", " +
			"cause=" + _cause + ", " +
			"paid=" + _paid + ", " +
			"expirationDate=" + _expirationDate + ", " +
			"customizeDate=" + _customizeDate + ", " +
			"internalNumber=" + _internalNumber + ", " +
			"externalNumber=" + _externalNumber + ", " +
			"noPersonalDataAuth=" + _noPersonalDataAuth + ", " +
			"status=" + _status + "}";
	}

	/**
	 * Zero until the object is stored or read back.
	 */
	private long _applicationId;
	private long _groupId;
	private long _companyId;
	private long _userId;
	private String _userName;
	private Date _createDate;
	private Date _modifiedDate;
	/**
	 * The name, the two surnames and the NIF are the four columns the keyword search compares in
	 * lower case.
	 */
	private String _name;
	private String _surName;
	private String _surName2;
	private Date _birthDate;
	private String _nif;
	private String _cardNumber;
	private String _imageUuid;
	/**
	 * Primitive fields such as this hold 0 or false until set, and keep that value when their
	 * column is null on read.
	 */
	private int _gender;
	private String _nameAgent;
	private String _surNameAgent;
	private String _surNameAgent2;
	private String _nifAgent;
	private String _emailAgent;
	private String _address;
	private String _addressNumber;
	private String _addressStarway;
	private String _addressFloor;
	private String _addressLetter;
	private String _postalCode;
	private String _city;
	private String _municipality;
	private String _province;
	private String _phone;
	private String _mobile;
	private int _cause;
	/**
	 * false on a new object, so an application is unpaid until setPaid is called.
	 */
	private boolean _paid;
	private Date _expirationDate;
	private Date _customizeDate;
	private String _internalNumber;
	private String _externalNumber;
	private boolean _noPersonalDataAuth;
	private int _status;
	/**
	 * Not one of the service's column names, so never written to or read from the table.
	 */
	private File _uploadFile;
	private String _uploadFileName;

}
