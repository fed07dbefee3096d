/*
 * Declares the accessors of an application record, one get/set pair per value, with the two
 * boolean properties also offered as is-methods. The service layer maps database columns to these
 * accessors by name. A column x is read through getX and written through setX, with the getter's
 * return type as the setter's parameter type. So a stored column's name and its accessor pair must
 * match exactly. The upload file and its name have accessors but are not in that column mapping.
 */
package as.asac.bonomenor.model;

import java.io.File;
import java.util.Date;

/**
 * A minor's transport card application: the minor, the agent who applies, the address and the
 * state of the payment and of the card.
 */
public interface Application {

	/**
	 * Key of the stored row; zero or less lets the one-argument add assign max plus one instead.
	 */
	public long getApplicationId();

	public void setApplicationId(long applicationId);

	public long getGroupId();

	public void setGroupId(long groupId);

	public long getCompanyId();

	public void setCompanyId(long companyId);

	public long getUserId();

	public void setUserId(long userId);

	public String getUserName();

	public void setUserName(String userName);

	public Date getCreateDate();

	public void setCreateDate(Date createDate);

	public Date getModifiedDate();

	public void setModifiedDate(Date modifiedDate);

	public String getName();

	public void setName(String name);

	public String getSurName();

	public void setSurName(String surName);

	public String getSurName2();

	public void setSurName2(String surName2);

	/**
	 * Stays null after a read when the stored column is null, because the service calls no setter
	 * for null values.
	 */
	public Date getBirthDate();

	public void setBirthDate(Date birthDate);

	/**
	 * Together with status and group id, the key that pending applications are found by; the
	 * keyword search also matches it ignoring case.
	 */
	public String getNif();

	public void setNif(String nif);

	public String getCardNumber();

	public void setCardNumber(String cardNumber);

	public String getImageUuid();

	public void setImageUuid(String imageUuid);

	public int getGender();

	public void setGender(int gender);

	public String getNameAgent();

	public void setNameAgent(String nameAgent);

	public String getSurNameAgent();

	public void setSurNameAgent(String surNameAgent);

	public String getSurNameAgent2();

	public void setSurNameAgent2(String surNameAgent2);

	public String getNifAgent();

	public void setNifAgent(String nifAgent);

	public String getEmailAgent();

	public void setEmailAgent(String emailAgent);

	public String getAddress();

	public void setAddress(String address);

	public String getAddressNumber();

	public void setAddressNumber(String addressNumber);

	public String getAddressStarway();

	public void setAddressStarway(String addressStarway);

	public String getAddressFloor();

	public void setAddressFloor(String addressFloor);

	public String getAddressLetter();

	public void setAddressLetter(String addressLetter);

	public String getPostalCode();

	public void setPostalCode(String postalCode);

	public String getCity();

	public void setCity(String city);

	public String getMunicipality();

	public void setMunicipality(String municipality);

	public String getProvince();

	public void setProvince(String province);

	public String getPhone();

	public void setPhone(String phone);

	public String getMobile();

	public void setMobile(String mobile);

	public int getCause();

	public void setCause(int cause);

	/**
	 * The service's reflective mapper looks up get-prefixed accessors, so the paid column is read
	 * through this method and written through setPaid; isPaid answers the same value.
	 */
	public boolean getPaid();

	public boolean isPaid();

	public void setPaid(boolean paid);

	public Date getExpirationDate();

	public void setExpirationDate(Date expirationDate);

	public Date getCustomizeDate();

	public void setCustomizeDate(Date customizeDate);

	public String getInternalNumber();

	public void setInternalNumber(String internalNumber);

	public String getExternalNumber();

	public void setExternalNumber(String externalNumber);

	/**
	 * Like getPaid, this get-prefixed form is the one the service's column mapping uses.
	 */
	public boolean getNoPersonalDataAuth();

	public boolean isNoPersonalDataAuth();

	public void setNoPersonalDataAuth(boolean noPersonalDataAuth);

	/**
	 * getPending compares this with 1; the service gives the other values no meaning.
	 */
	public int getStatus();

	public void setStatus(int status);

	/**
	 * Not among the service's stored columns, so a value set here is gone once the application is
	 * read back from the database.
	 */
	public File getUploadFile();

	public void setUploadFile(File uploadFile);

	public String getUploadFileName();

	public void setUploadFileName(String uploadFileName);
}
