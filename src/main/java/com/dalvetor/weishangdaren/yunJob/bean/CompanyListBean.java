/*
 * Plain data holder for a company entry: an id, a name and two URL strings, each with a getter and
 * setter and no checks. The nested Job_top is a separate holder for a link and picture pair. Unset
 * fields stay null, or 0 for the id.
 */
package com.dalvetor.weishangdaren.yunJob.bean;

/**
 * 云工作的公司
 */
public class CompanyListBean {

    private String intro_url;
    private String detail_url;
    private int company_id;
    private String company_name;

    public String getIntro_url() {
        return intro_url;
    }

    public void setIntro_url(String intro_url) {
        this.intro_url = intro_url;
    }

    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    /**
     * Static nested, so it can be created without an enclosing CompanyListBean.
     */
    public static class Job_top {
        private String link;
        private String pic;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
