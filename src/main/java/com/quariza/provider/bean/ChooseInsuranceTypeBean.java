/*
 * Holds a list of insurance types, each pairing a text for display with a value used in queries.
 * The list starts empty, and setData replaces it.
 */
package com.quariza.provider.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 保险 类型
 * */

public class ChooseInsuranceTypeBean {

    List<ChooseInsuranceType> data = new ArrayList<>();

    public List<ChooseInsuranceType> getData() {
        return data;
    }

    public void setData(List<ChooseInsuranceType> data) {
        this.data = data;
    }

   public class ChooseInsuranceType {

        public String insurance_type_str; //用于展示
        public String insurance_type_i; // 用于显示 数据库查询

        /**
         * ChooseInsuranceType is a non-static inner class, so each one is created through an
         * existing ChooseInsuranceTypeBean instance.
         */
        public ChooseInsuranceType(String _str,String _i){
            this.insurance_type_str = _str;
            this.insurance_type_i = _i;
        }
    }
}
