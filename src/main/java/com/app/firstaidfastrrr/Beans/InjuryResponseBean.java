/*
 * Gson model whose injury_list array becomes a list of InjuryBean. The accessors say injuryBeans,
 * but the JSON key is the field name injury_list.
 */
package com.app.firstaidfastrrr.Beans;

import java.util.ArrayList;

public class InjuryResponseBean extends BaseResponse{

    ArrayList<InjuryBean>injury_list;

    public ArrayList<InjuryBean> getInjuryBeans() {
        return injury_list;
    }

    public void setInjuryBeans(ArrayList<InjuryBean> injuryBeans) {
        this.injury_list = injuryBeans;
    }
}
