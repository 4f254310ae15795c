/*
 * Reply that adds one InjuryBean to BaseResponse; the bean stays null until set or parsed.
 */
package com.app.firstaidfastrrr.Beans;

public class FetchInjuryUpdateResponse extends BaseResponse{

    private InjuryBean injuryBean;

    public InjuryBean getInjuryBean() {
        return injuryBean;
    }

    public void setInjuryBean(InjuryBean injuryBean) {
        this.injuryBean = injuryBean;
    }
}
