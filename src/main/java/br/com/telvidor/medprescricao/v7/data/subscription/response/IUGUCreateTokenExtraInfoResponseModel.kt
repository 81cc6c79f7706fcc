/*
 * Holds extra info returned with a created token. SerializedName maps the snake_case keys
 * display_number and holder_name to camelCase properties. month and year are read as integers, and
 * the other fields are read as strings.
 */
package br.com.telvidor.medprescricao.v7.data.subscription.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IUGUCreateTokenExtraInfoResponseModel(
  @field:Expose
  @field:SerializedName("bin")
  val bin: String,
  @field:Expose
  @field:SerializedName("brand")
  val brand: String,
  @field:Expose
  @field:SerializedName("display_number")
  val displayNumber: String,
  @field:Expose
  @field:SerializedName("holder_name")
  val holderName: String,
  @field:Expose
  @field:SerializedName("month")
  val month: Int,
  @field:Expose
  @field:SerializedName("year")
  val year: Int
)
