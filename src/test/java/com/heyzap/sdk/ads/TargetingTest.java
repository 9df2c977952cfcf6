/*
 * Sets every user detail through UnityHelper's string setters, then sends two values it cannot
 * read. The test checks that the shared DemographicInfo and location still hold the first values.
 * It runs under Robolectric so the location and log calls work off a device.
 */
package com.heyzap.sdk.ads;

import static org.junit.Assert.assertEquals;

import com.heyzap.sdk.extensions.unity3d.UnityHelper;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** What a game tells UnityHelper of its user reaches the SDK; text it can't read changes nothing. */
@RunWith(RobolectricTestRunner.class)
public class TargetingTest {

    @Test
    public void theUsersDetailsReachTheSdkAndUnreadableOnesAreWarnedOf() throws Exception {
        UnityHelper.setUserBirthDate("1990/04/23");
        UnityHelper.setUserEducationLevel("BACHELORS_DEGREE");
        UnityHelper.setUserGender("FEMALE");
        UnityHelper.setUserHouseholdIncome(52000);
        UnityHelper.setUserMaritalStatus("MARRIED");
        UnityHelper.setUserPostalCode("94103");
        UnityHelper.setUserLocation(37.77f, -122.42f, 10f, 0f, 16f, 0);

        // The earlier slashed date was read but this form is not, and "robot" matches no Gender
        // constant; each must leave the earlier value in place.
        UnityHelper.setUserBirthDate("23-04-1990");
        UnityHelper.setUserGender("robot");

        DemographicInfo info = HeyzapAds.getDemographicInfo();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("1990-04-23"), info.birthDate);
        assertEquals(DemographicInfo.EducationLevel.BACHELORS_DEGREE, info.educationLevel);
        assertEquals(DemographicInfo.Gender.FEMALE, info.gender);
        assertEquals(Integer.valueOf(52000), info.householdIncome);
        assertEquals(DemographicInfo.MaritalStatus.MARRIED, info.maritalStatus);
        assertEquals("94103", info.postalCode);
        assertEquals(37.77, HeyzapAds.getLocation().getLatitude(), 0.001);
        assertEquals(-122.42, HeyzapAds.getLocation().getLongitude(), 0.001);
        // Exactly two HeyzapDev logs, one per unreadable value, so the valid setters must log
        // nothing under that tag.
        assertEquals(2, ShadowLog.getLogsForTag("HeyzapDev").size());
    }
}
