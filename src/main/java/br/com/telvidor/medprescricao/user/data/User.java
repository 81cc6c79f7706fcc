/*
 * Holds the logged user's profile as plain fields with getters and setters, plus a few checks
 * derived from those fields on each call. isPayingUser and isFreeUser read userTypeId. isStudent
 * and isPhysician read formationDegree, and isPhysician also reads operationAreaId.
 * getFormationYearDiff compares formationYear with the device calendar. None of the checks caches
 * its answer, so a setter call changes the next answer at once. Implementing Serializable lets
 * Java serialization write the whole object.
 */
package br.com.telvidor.medprescricao.user.data;

import java.io.Serializable;
import java.util.Calendar;

/**
 * The logged user as the servers send it and the app keeps it. userTypeId 1 is a paying user and
 * 2 a free one; Kotlin callers use both the property and the getter forms, hence Java.
 */
public class User implements Serializable {
    /**
     * Compared against userTypeId; exactly this value makes a user paying.
     */
    private static final int PAYING_USER_TYPE_ID = 1;
    /**
     * Compared against operationAreaId in isPhysician.
     */
    private static final int MEDICINE_OCCUPATION_AREA_ID = 1;

    private int userId;
    /**
     * Defaults to 2, so a user whose type was never set counts as free, not paying.
     */
    private int userTypeId = 2;
    /**
     * Starts as an empty string rather than null, like registrationDate and
     * freeTastingExpirationDate, so reads before any setter call never return null.
     */
    private String lastLoginCode = "";
    private String firstName;
    private String lastName;
    private String birthday;
    private String email;
    private String password;
    private String facebookId;
    private String cpf;
    private String phoneNumber;
    private Integer countryId;
    private Integer stateId;
    private String formationDegree;
    private Integer operationAreaId;
    private String registrationDate = "";
    private Integer universityId;
    /**
     * Defaults to 1 until a setter changes it.
     */
    private int userProfileId = 1;
    private String professionalCounselNumber;
    private Integer formationMedicalId;
    private Integer specialtyId;
    private String formationYear;
    private Integer nationalityId;
    private Integer subscriptionId;
    private boolean crmVerified;
    private boolean mapped;
    private boolean freeTasting;
    private String freeTastingExpirationDate = "";

    public boolean isPayingUser() { return userTypeId == PAYING_USER_TYPE_ID; }

    /**
     * Any userTypeId other than 1 counts as free, so 2, 3 or 0 all return true here.
     */
    public boolean isFreeUser() { return !isPayingUser(); }

    /**
     * Calling equals on the literal returns false for a null formationDegree instead of throwing.
     * The match is case-sensitive, so a capitalised value does not count.
     */
    public boolean isStudent() { return "estudante".equals(formationDegree); }

    public boolean isPhysician() {
        // The null check must come first: comparing the Integer with the int constant unboxes it,
        // which would throw NullPointerException for a null operationAreaId. Example: profissional
        // with area 1 is a physician; profissional with area null or 2 is not.
        return "profissional".equals(formationDegree) && operationAreaId != null && operationAreaId == MEDICINE_OCCUPATION_AREA_ID;
    }

    /** Whole years since the graduation year; null while the year is unknown. */
    public Integer getFormationYearDiff() {
        // matches needs the whole string to be exactly four ASCII digits. So null, 15, 2015a or a
        // padded string all give null, and parseInt below cannot fail.
        if (formationYear == null || !formationYear.matches("\\d{4}")) return null;
        // This is only the difference between calendar year numbers, in the default time zone. A
        // formationYear equal to the current year gives 0, and a later year gives a negative
        // number.
        return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(formationYear);
    }

    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public int getUserTypeId() { return userTypeId; }
    public void setUserTypeId(int userTypeId) { this.userTypeId = userTypeId; }
    public String getLastLoginCode() { return lastLoginCode; }
    public void setLastLoginCode(String lastLoginCode) { this.lastLoginCode = lastLoginCode; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getFacebookId() { return facebookId; }
    public void setFacebookId(String facebookId) { this.facebookId = facebookId; }
    public String getCpf() { return cpf; }
    public void setCpf(String cpf) { this.cpf = cpf; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public Integer getCountryId() { return countryId; }
    public void setCountryId(Integer countryId) { this.countryId = countryId; }
    public Integer getStateId() { return stateId; }
    public void setStateId(Integer stateId) { this.stateId = stateId; }
    public String getFormationDegree() { return formationDegree; }
    public void setFormationDegree(String formationDegree) { this.formationDegree = formationDegree; }
    public Integer getOperationAreaId() { return operationAreaId; }
    public void setOperationAreaId(Integer operationAreaId) { this.operationAreaId = operationAreaId; }
    public String getRegistrationDate() { return registrationDate; }
    public void setRegistrationDate(String registrationDate) { this.registrationDate = registrationDate; }
    public Integer getUniversityId() { return universityId; }
    public void setUniversityId(Integer universityId) { this.universityId = universityId; }
    public int getUserProfileId() { return userProfileId; }
    public void setUserProfileId(int userProfileId) { this.userProfileId = userProfileId; }
    public String getProfessionalCounselNumber() { return professionalCounselNumber; }
    public void setProfessionalCounselNumber(String number) { this.professionalCounselNumber = number; }
    public Integer getFormationMedicalId() { return formationMedicalId; }
    public void setFormationMedicalId(Integer formationMedicalId) { this.formationMedicalId = formationMedicalId; }
    public Integer getSpecialtyId() { return specialtyId; }
    public void setSpecialtyId(Integer specialtyId) { this.specialtyId = specialtyId; }
    public String getFormationYear() { return formationYear; }
    public void setFormationYear(String formationYear) { this.formationYear = formationYear; }
    public Integer getNationalityId() { return nationalityId; }
    public void setNationalityId(Integer nationalityId) { this.nationalityId = nationalityId; }
    public Integer getSubscriptionId() { return subscriptionId; }
    public void setSubscriptionId(Integer subscriptionId) { this.subscriptionId = subscriptionId; }
    /**
     * These two are named get rather than is, so Kotlin sees them as the properties crmVerified
     * and mapped, while isFreeTasting below keeps its is name as a Kotlin property.
     */
    public boolean getCrmVerified() { return crmVerified; }
    public void setCrmVerified(boolean crmVerified) { this.crmVerified = crmVerified; }
    public boolean getMapped() { return mapped; }
    public void setMapped(boolean mapped) { this.mapped = mapped; }
    public boolean isFreeTasting() { return freeTasting; }
    public void setFreeTasting(boolean freeTasting) { this.freeTasting = freeTasting; }
    public String getFreeTastingExpirationDate() { return freeTastingExpirationDate; }
    public void setFreeTastingExpirationDate(String date) { this.freeTastingExpirationDate = date; }
}
