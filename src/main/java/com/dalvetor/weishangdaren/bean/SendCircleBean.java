/*
 * Read-only holder for the marketing page: an int status and one RootBean whose eight sections
 * (ten_seconds, posters, posts, being_beautiful, videos, jokes, funny_pics, custom_videos) each
 * pair a String show with a list of that section's own DataBean items. Every section and every
 * list is null until filled from outside, so a chain such as getData().getVideos().getData() must
 * guard each level. Apart from the video items, which also have setters, every member is read
 * through getters only.
 */
package com.dalvetor.weishangdaren.bean;

import java.util.List;

/**
 * 营销页数据
 */
public class SendCircleBean {

    private int status;
    /**
     * data is null on a fresh instance even when status is set, so check it before reading any
     * section.
     */
    private RootBean data;

    public int getStatus() {
        return status;
    }

    public RootBean getData() {
        return data;
    }

    /**
     * Groups the page sections; every section repeats the show-plus-data shape but with its own
     * nested DataBean type, so one section's items cannot be placed in another section's list.
     */
    public static class RootBean {
        private TenSeconds ten_seconds;
        /**
         * posters and posts are unrelated sections: a poster item carries one String, while a post
         * item carries a title, count, cover and link.
         */
        private PostersBean posters;
        private PostsBean posts;
        private BeingBeautiful being_beautiful;
        /**
         * videos and custom_videos both hold video lists but with different item types, so code
         * handling both needs separate paths.
         */
        private VideosBean videos;
        private JokesBean jokes;
        private FunnyPicsBean funny_pics;
        private CustomVideosBean custom_videos;

        public TenSeconds getTen_seconds() {
            return ten_seconds;
        }

        public PostersBean getPosters() {
            return posters;
        }

        public PostsBean getPosts() {
            return posts;
        }

        public BeingBeautiful getBeing_beautiful() {
            return being_beautiful;
        }

        public VideosBean getVideos() {
            return videos;
        }

        public JokesBean getJokes() {
            return jokes;
        }

        public FunnyPicsBean getFunny_pics() {
            return funny_pics;
        }

        public CustomVideosBean getCustom_videos() {
            return custom_videos;
        }

        public static class TenSeconds {
            /**
             * show is a String, not a boolean; how its text maps to visibility is left to callers.
             */
            private String show;
            /**
             * The list may be null or empty; this class never creates one itself.
             */
            private List<DataBean> data;

            public String getShow() {
                return show;
            }

            public List<DataBean> getData() {
                return data;
            }

            /**
             * Carries tempid, two image Strings (img and pic_min), a String vip and an audio_link;
             * because vip is text, it must be compared as a String.
             */
            public static class DataBean {
                private String tempid;
                private String img;
                private String pic_min;
                private String vip;
                private String audio_link;

                public String getTempid() {
                    return tempid;
                }

                public String getImg() {
                    return img;
                }

                public String getPic_min() {
                    return pic_min;
                }

                public String getVip() {
                    return vip;
                }

                public String getAudio_link() {
                    return audio_link;
                }

            }

        }

        /**
         * Declares no fields or methods, so it holds no data; the ten-second section that carries
         * items is TenSeconds.
         */
        public static class TenSecondsBean {
        }

        public static class PostersBean {
            private String show;
            private List<DataBean> data;

            public String getShow() {
                return show;
            }

            public List<DataBean> getData() {
                return data;
            }

            /**
             * Holds a single poster String per list entry.
             */
            public static class DataBean {
                private String poster;

                public String getPoster() {
                    return poster;
                }

            }

        }

        public static class PostsBean {
            private String show;
            private List<DataBean> data;

            public String getShow() {
                return show;
            }

            public List<DataBean> getData() {
                return data;
            }

            /**
             * count is a String, so sorting or summing post counts needs parsing first.
             */
            public static class DataBean {
                private String title;
                private String count;
                private String cover;
                private String link;

                public String getTitle() {
                    return title;
                }

                public String getCount() {
                    return count;
                }

                public String getCover() {
                    return cover;
                }

                public String getLink() {
                    return link;
                }

            }

        }

        public static class BeingBeautiful {
            private String show;
            private List<DataBean> data;

            public String getShow() {
                return show;
            }

            public List<DataBean> getData() {
                return data;
            }

            /**
             * Each item carries only bigpic and a String vip.
             */
            public static class DataBean {
                private String bigpic;
                private String vip;

                public String getBigpic() {
                    return bigpic;
                }

                public String getVip() {
                    return vip;
                }

            }

        }

        public static class VideosBean {
            private String show;
            private List<DataBean> data;

            public String getShow() {
                return show;
            }

            public List<DataBean> getData() {
                return data;
            }

            /**
             * The only item type on this page with setters, so its fields can be changed after
             * creation; free is an int with a getter only, so it alone cannot be reassigned here.
             */
            public static class DataBean {
                private String video_id;
                private String name;
                private String url;
                private String screen;
                /**
                 * duration is a String, so time arithmetic on it needs parsing.
                 */
                private String duration;
                private int free;
                private String textMark;

                public String getVideo_id() {
                    return video_id;
                }

                public void setVideo_id(String video_id) {
                    this.video_id = video_id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getScreen() {
                    return screen;
                }

                public void setScreen(String screen) {
                    this.screen = screen;
                }

                public String getDuration() {
                    return duration;
                }

                public void setDuration(String duration) {
                    this.duration = duration;
                }

                public int getFree() {
                    return free;
                }

                public String getTextMark() {
                    return textMark;
                }

                public void setTextMark(String textMark) {
                    this.textMark = textMark;
                }

            }

        }

        public static class JokesBean {
            private String show;
            private List<DataBean> data;

            public String getShow() {
                return show;
            }

            public List<DataBean> getData() {
                return data;
            }

            /**
             * Joke entry made of an int free and its text.
             */
            public static class DataBean {
                private int free;
                private String text;

                public int getFree() {
                    return free;
                }

                public String getText() {
                    return text;
                }

            }

        }

        public static class FunnyPicsBean {
            private String show;
            private List<DataBean> data;

            public String getShow() {
                return show;
            }

            public List<DataBean> getData() {
                return data;
            }

            /**
             * Picture entry of three Strings: title, img and href.
             */
            public static class DataBean {
                private String title;
                private String img;
                private String href;

                public String getTitle() {
                    return title;
                }

                public String getImg() {
                    return img;
                }

                public String getHref() {
                    return href;
                }

            }

        }

        public static class CustomVideosBean {
            private String show;
            private List<DataBean> data;

            public String getShow() {
                return show;
            }

            public List<DataBean> getData() {
                return data;
            }

            /**
             * Has the same five String fields as VideosBean.DataBean but no free, textMark or
             * setters, so the two types are not interchangeable.
             */
            public static class DataBean {
                private String video_id;
                private String name;
                private String url;
                private String screen;
                private String duration;

                public String getVideo_id() {
                    return video_id;
                }

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }

                public String getScreen() {
                    return screen;
                }

                public String getDuration() {
                    return duration;
                }

            }

        }

        /**
         * Declares no members, so an instance carries no data.
         */
        public static class FriendHeadView {
        }

    }

}
