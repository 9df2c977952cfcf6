/*
 * Holds the targeting details the app sets; setters store values in package-private fields, which
 * the package's tests read directly. Enum fields start as UNKNOWN, while birth date, income and
 * postal code start as null, so an unset detail reads as UNKNOWN or null. The SDK keeps one shared
 * instance, returned by HeyzapAds.getDemographicInfo.
 */
package com.heyzap.sdk.ads;

import java.util.Date;

/**
 * What the app tells the SDK about its user, for targeting.
 */
public class DemographicInfo {
    public enum Gender { UNKNOWN, MALE, FEMALE, OTHER }

    public enum EducationLevel { UNKNOWN, GRADE_SCHOOL, HIGH_SCHOOL, SOME_COLLEGE, ASSOCIATE_DEGREE, BACHELORS_DEGREE, MASTERS_DEGREE, DOCTORAL_DEGREE }

    public enum MaritalStatus { UNKNOWN, SINGLE, MARRIED }

    Date birthDate;
    EducationLevel educationLevel = EducationLevel.UNKNOWN;
    Gender gender = Gender.UNKNOWN;
    Integer householdIncome;
    MaritalStatus maritalStatus = MaritalStatus.UNKNOWN;
    String postalCode;

    public void setUserBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public void setUserEducationLevel(EducationLevel educationLevel) {
        this.educationLevel = educationLevel;
    }

    public void setUserGender(Gender gender) {
        this.gender = gender;
    }

    public void setUserHouseholdIncome(int householdIncome) {
        this.householdIncome = householdIncome;
    }

    public void setUserMaritalStatus(MaritalStatus maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setUserPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }
}
