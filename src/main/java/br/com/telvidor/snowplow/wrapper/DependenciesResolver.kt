/*
 * Builds an EntityModel by wiring its layers by hand, innermost first, because each constructor
 * takes the layer below it: a cache data source inside a memory data source, then a repository,
 * then the model.
 */
package br.com.telvidor.snowplow.wrapper

import br.com.telvidor.snowplow.wrapper.data.datasource.EntityMemoryDataSource
import br.com.telvidor.snowplow.wrapper.data.datasource.impl.EntityCacheDataSourceImpl
import br.com.telvidor.snowplow.wrapper.data.datasource.impl.EntityMemoryDataSourceImpl
import br.com.telvidor.snowplow.wrapper.data.repository.EntityRepositoryImpl
import br.com.telvidor.snowplow.wrapper.model.EntityModel
import br.com.telvidor.snowplow.wrapper.model.EntityModelImpl
import br.com.telvidor.snowplow.wrapper.model.repository.EntityRepository

class DependenciesResolver {

    companion object {
        /**
         * Each call builds a fresh chain with its own cache, so separate calls share no state;
         * keep the returned model to reuse it.
         */
        fun resolve(): EntityModel {
            val entityDatasource: EntityMemoryDataSource = EntityMemoryDataSourceImpl(EntityCacheDataSourceImpl())
            val entityRepository: EntityRepository = EntityRepositoryImpl(entityDatasource)
            val entityModel: EntityModel = EntityModelImpl(entityRepository)
            return entityModel
        }
    }
}
