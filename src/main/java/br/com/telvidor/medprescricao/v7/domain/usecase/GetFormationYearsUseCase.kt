/*
 * Builds the list of graduation years a user may choose from, as strings, using a birthday in BR
 * date format, the current year and the formation degree. The lower bound is the birth year plus
 * 20 (minimum entry age 14 plus a 6-year course). The upper bound is the current year, plus 12
 * more for students. An UNKNOWN degree, or bounds that leave no range, yield only the current
 * year.
 */
package br.com.telvidor.medprescricao.v7.domain.usecase

import br.com.telvidor.medprescricao.commom.data.SupportedDateFormat
import br.com.telvidor.medprescricao.commom.data.toDate
import br.com.telvidor.medprescricao.v7.domain.entity.FormationDegree

import java.util.Calendar

class GetFormationYearsUseCase {

  private val minimumNumberOfYearsToCompleteTheCourse = 6
  private val maximumNumberOfYearsForCourseCompletion = 12
  private val minimumAgeJoinCourse = 14

  fun run(userBirthday: String, currentYear: Int, formationDegree: FormationDegree): ArrayList<String> {
    if (formationDegree == FormationDegree.UNKNOWN) {
      return arrayListOf(currentYear.toString())
    }
    val birthdayDate = userBirthday.toDate(SupportedDateFormat.BR)
    val calendar = Calendar.getInstance()
    calendar.time = birthdayDate

    val birthdayYear = calendar[Calendar.YEAR]

    val minGraduationYear = getMinGraduationYear(birthdayYear)
    val maxGraduationYear = getMaxGraduationYear(currentYear, formationDegree)
    // For example, someone born in 1990 who is a professional, with a current year of 2024, gets a
    // minimum of 2010 and a maximum of 2024, so the list runs from 2010 to 2024 inclusive. Equal
    // bounds also fall back to the single current year.
    return if (maxGraduationYear <= minGraduationYear) {
      arrayListOf(currentYear.toString())
    } else getGraduationYearsRangeList(minGraduationYear, maxGraduationYear)
  }

  private fun getMinGraduationYear(birthdayYear: Int): Int {
    return birthdayYear + minimumAgeJoinCourse + minimumNumberOfYearsToCompleteTheCourse
  }

  private fun getMaxGraduationYear(currentYear: Int, formationDegree: FormationDegree): Int {
    return if (formationDegree == FormationDegree.STUDENT) {
      currentYear + maximumNumberOfYearsForCourseCompletion
    } else {
      currentYear
    }
  }

  private fun getGraduationYearsRangeList(minGraduationYear: Int, maxGraduationYear: Int): ArrayList<String> {
    val graduationYears = ArrayList<String>()
    // The range is inclusive on both ends and ascending, so the list holds max − min + 1 entries.
    for (year in minGraduationYear..maxGraduationYear) {
      graduationYears.add(year.toString())
    }
    return graduationYears
  }

}
