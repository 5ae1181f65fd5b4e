/*
 * Builds a client for the method-less ServiceMarker type at the same gateway base address as
 * DeptStatRepository, and keeps it private.
 */
package com.youzan.meiye.attendanceapi.repository

import com.youzan.meiye.attendanceapi.service.ServiceMarker
import com.youzan.meiye.base.network.ApiFactory

class StatServiceHolder {
    private val statService: ServiceMarker =
        ApiFactory.create<ServiceMarker>(ServiceMarker::class.java, "https://gateway.example/api/gw/")
}
