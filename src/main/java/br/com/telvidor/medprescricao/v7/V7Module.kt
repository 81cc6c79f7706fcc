/*
 * Joins the data, domain, view-model and platform modules with plus into the single v7Module
 * value, so all four can be loaded together.
 */
package br.com.telvidor.medprescricao.v7

import br.com.telvidor.medprescricao.v7.data.di.dataModule
import br.com.telvidor.medprescricao.v7.domain.di.domainModule
import br.com.telvidor.medprescricao.v7.platform.di.platformModule
import br.com.telvidor.medprescricao.v7.presentation.di.viewModelModule

val v7Module =
    dataModule +
        domainModule +
        viewModelModule +
        platformModule
