/*
 * Declares no members, so any client created for this type has no calls.
 */
package com.youzan.meiye.attendanceapi.service

interface ServiceMarker
