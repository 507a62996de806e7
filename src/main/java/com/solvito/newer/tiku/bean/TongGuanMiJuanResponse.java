/*
 * The data of a paper's offer: a sale flag and a list of service items. Both are set only in
 * constructors and read through getters. It and its nested item are Serializable, so they can
 * travel as an Intent or Bundle extra.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;
import java.util.List;

/** A paper's pass package: whether it is on sale, and the services it comes with. */
public class TongGuanMiJuanResponse implements Serializable {

    private boolean sale;
    /**
     * Kept exactly as passed in; getServiceList hands out this same list, and a null list stays
     * null.
     */
    private List<ServiceItem> serviceList;

    public TongGuanMiJuanResponse(boolean sale, List<ServiceItem> serviceList) {
        this.sale = sale;
        this.serviceList = serviceList;
    }

    public boolean isSale() {
        return sale;
    }

    public List<ServiceItem> getServiceList() {
        return serviceList;
    }

    /**
     * One service: an id, a name and a description. MainActivityTest expects the row icon to vary
     * with this id and with the sale flag.
     */
    public static class ServiceItem implements Serializable {
        private int serviceId;
        private String serviceName;
        private String serviceDescription;

        public ServiceItem(int serviceId, String serviceName, String serviceDescription) {
            this.serviceId = serviceId;
            this.serviceName = serviceName;
            this.serviceDescription = serviceDescription;
        }

        public int getServiceId() {
            return serviceId;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getServiceDescription() {
            return serviceDescription;
        }
    }
}
