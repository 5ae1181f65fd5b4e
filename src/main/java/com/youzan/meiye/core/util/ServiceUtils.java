package com.youzan.meiye.core.util;

import com.youzan.meiye.core.model.serviceOrder.ServiceEntity;
import com.youzan.meiye.orderapi.subscribe.model.SubscribeResourceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rules on the services of a reservation, as the order layer applies them to reserved items
 * (orderapi's ReserveItemChecker): a service with no goods or no SKU chosen is empty; the
 * reservation's length is the sum of its services' durations; the resources the shop checks are
 * the chosen technicians (0: none) with their goods and SKUs.
 */
public final class ServiceUtils {

    private ServiceUtils() {
    }

    /** No goods or no SKU chosen (a null service too). */
    public static boolean isEmptyService(ServiceEntity service) {
        // A goods id or SKU id of 0 means nothing was chosen.
        return service == null || service.mGoodsId == 0L || service.mSkuId == 0L;
    }

    /** True for a null or empty list and when any service is empty. */
    public static boolean hasNoServices(List<ServiceEntity> services) {
        if (services == null || services.isEmpty()) {
            return true;
        }
        // One empty service makes the whole list count as having none.
        for (ServiceEntity service : services) {
            if (isEmptyService(service)) {
                return true;
            }
        }
        return false;
    }

    /** The summed durations of the services that are not empty; 0 for a null list. */
    public static long getTotalDuration(List<ServiceEntity> services) {
        long total = 0L;
        if (services != null) {
            for (ServiceEntity service : services) {
                // An empty service adds nothing even when it carries a duration: 30, 45 and an
                // empty one sum to 75.
                if (!isEmptyService(service)) {
                    total += service.getServiceDuration();
                }
            }
        }
        return total;
    }

    /**
     * Does the same as getTotalDuration.
     */
    public static long totalDuration(List<ServiceEntity> services) {
        return getTotalDuration(services);
    }

    /**
     * One resource per service, leaving out a service with neither a technician nor a choice; a
     * technician id of 0 or below becomes resource 0.
     */
    public static List<SubscribeResourceEntity> toResources(List<ServiceEntity> services) {
        List<SubscribeResourceEntity> resources = new ArrayList<>();
        if (services == null) {
            return resources;
        }
        for (ServiceEntity service : services) {
            // A service with a technician but no goods still gives a resource, with goods 0 and
            // SKU 0; one with goods but no technician gives resource 0.
            if (service == null || (service.technicianId <= 0 && isEmptyService(service))) {
                continue;
            }
            SubscribeResourceEntity resource = new SubscribeResourceEntity();
            // A technicianId of -1 becomes 0, the "no technician" resource.
            resource.resourceId = Math.max(service.technicianId, 0L);
            resource.goodsId = service.mGoodsId;
            resource.skuId = service.mSkuId;
            resources.add(resource);
        }
        return resources;
    }

    public static List<SubscribeResourceEntity> collectResources(List<ServiceEntity> services) {
        return toResources(services);
    }
}
