/*
 * Four property keys in one nested interface, each beginning with user_. The interface is
 * implicitly public and static because it is a member of an annotation type.
 */
package br.com.telvidor.medprescricao.analytics.thirdPartyTools.firebase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface FirebaseProperties {

    interface Properties {
        String USER_SPECIALTY_ID = "user_specialty_id";
        String USER_FORMATION_YEAR = "user_formation_year";
        String USER_FORMATION_YEAR_DIFF = "user_formation_year_diff";
        String USER_FORMATION_DEGREE = "user_formation_degree";
    }
}
