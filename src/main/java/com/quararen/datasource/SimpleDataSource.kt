package com.quararen.datasource

import io.reactivex.Observable

/** A data source that fetches from the network each time it is subscribed. */
class SimpleDataSource<T>(private val fetch: () -> Observable<T>) {
    fun getObservable(): Observable<T> = Observable.defer { fetch() }
}
