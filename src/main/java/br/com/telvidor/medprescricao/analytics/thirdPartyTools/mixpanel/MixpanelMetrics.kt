/*
 * Holds Mixpanel event names, property keys and property values as string constants, grouped by
 * kind in nested interfaces whose companion objects make them readable as MixpanelMetrics.Events.X
 * and similar.
 */
package br.com.telvidor.medprescricao.analytics.thirdPartyTools.mixpanel

class MixpanelMetrics {

    interface Events {
        companion object {
            const val INICIOU_CADASTRO = "iniciouCadastro"
            const val COMPLETOU_CADASTRO = "completouCadastro"
            const val ABRIU_BANNER_ASSINATURA = "abriuBannerDeAssinatura"
            const val CHOOSE_PLAN_CLICK = "choose_plan_click"
        }
    }

    interface Properties {
        companion object {
            const val ID = "id"
            /**
             * The backslash escapes Kotlin's string template, so the key is the literal $os, a
             * Mixpanel reserved property.
             */
            const val OS = "\$os"

            const val PLATFORM = "plataforma"
            const val SUBSCRIPTION_TYPE = "tipoDePlano"
            const val PAYMENT_METHOD = "metodo"

            const val CADEADO_BUSCA = "cadeadoDaBusca"
            const val CADEADO_HOME = "cadeadoDaHome"
            const val CADEADO_LISTA = "cadeadoDaLista"

            const val BANNER_HOME_BASE = "bannerDaHomeBase"
            const val BANNER_HOME_TOPO = "bannerDaHomeTopo"

            const val OrigemBranch = "Origem de campanha do Branch"

            const val STATUS = "Status"

            const val CLIQUE = "clique"
        }
    }

    /**
     * Values are paired with Properties keys, e.g. PLATFORM with PLATFORM_ANDROID.
     */
    interface Values {
        companion object {
            const val PLATFORM_ANDROID = "Android"

            const val SUBSCRIPTION_TYPE_MENSAL_LOJA = "mensalLoja"
            const val SUBSCRIPTION_TYPE_ANUAL_WEB = "anualWeb"

            const val PAYMENT_METHOD_CARD = "cartao"
        }
    }

}
