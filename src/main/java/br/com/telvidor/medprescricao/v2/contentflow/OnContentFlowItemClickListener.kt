/*
 * Callback through which ContentFlowBottomSheet passes a tapped content card to its owner.
 */
package br.com.telvidor.medprescricao.v2.contentflow

import br.com.telvidor.medprescricao.v7.domain.entity.CompleteContentModel

interface OnContentFlowItemClickListener {
  fun onClick(completeContentModel: CompleteContentModel)
}
