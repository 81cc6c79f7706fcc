/*
 * Holds a coupon code with its whole-number discount, Java-serializable.
 */
package br.com.telvidor.medprescricao.v7.domain.entity

import java.io.Serializable

data class CouponDomain(val code: String, val discount: Int) : Serializable
