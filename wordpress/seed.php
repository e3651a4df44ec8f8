<?php
// Installs WordPress and seeds the magazine's data: run by setup.sh with the site's host:port.
$_SERVER['HTTP_HOST'] = $argv[1];
define('WP_INSTALLING', true);
require '/usr/share/wordpress/wp-load.php';
if (is_blog_installed()) {
    exit(0);
}
// No mail and no HTTP from the installer.
function wp_new_blog_notification() {
}
add_filter('pre_http_request', function () {
    return new WP_Error('offline', 'no network');
});
require_once ABSPATH . 'wp-admin/includes/upgrade.php';
require_once ABSPATH . 'wp-admin/includes/image.php';
wp_install('Magazine', 'admin', 'admin@example.com', true, '', 'admin');
wp_set_current_user(1);
foreach (get_posts(array('post_type' => array('post', 'page'), 'post_status' => 'any', 'numberposts' => -1)) as $p) {
    wp_delete_post($p->ID, true);
}
update_option('permalink_structure', '/%postname%/');

// The eight categories of the app's grid, with their fixed ids.
global $wpdb;
$cats = array(38 => array('news', 'اخبار'), 45 => array('art', 'فرهنگ و هنر'), 46 => array('lifestyle', 'سبک زندگی'),
    47 => array('fun', 'سرگرمی'), 48 => array('cooking', 'آشپزی'), 49 => array('health', 'سلامت'),
    50 => array('tech', 'تکنولوژی'), 51 => array('travel', 'گردشگری'));
foreach ($cats as $id => $c) {
    $wpdb->insert($wpdb->terms, array('term_id' => $id, 'name' => $c[1], 'slug' => $c[0], 'term_group' => 0));
    $wpdb->insert($wpdb->term_taxonomy, array('term_taxonomy_id' => $id, 'term_id' => $id,
        'taxonomy' => 'category', 'description' => '', 'parent' => 0, 'count' => 0));
}
clean_term_cache(array_keys($cats), 'category');
$children = array();
foreach (array(array('politics', 'سیاسی', 38), array('economy', 'اقتصادی', 38), array('mobile', 'موبایل', 50),
             array('dessert', 'دسر', 48)) as $c) {
    $t = wp_insert_term($c[1], 'category', array('slug' => $c[0], 'parent' => $c[2]));
    $children[$c[2]][] = $t['term_id'];
}

// 25 posts, one an hour, over the categories; every third one has a featured image.
$ids = array_keys($cats);
for ($n = 1; $n <= 25; $n++) {
    $cat = $ids[$n % 8];
    $terms = array($cat);
    if (isset($children[$cat]) && $n > 12) {
        $terms[] = $children[$cat][0];
    }
    $title = sprintf('Story %02d', $n) . ($n % 7 == 3 ? ' Volcano' : '');
    $post = wp_insert_post(array('post_title' => $title, 'post_status' => 'publish',
        'post_content' => "<p>Body of story $n, filed under {$cats[$cat][0]}.</p>",
        'post_date' => date('Y-m-d H:i:s', mktime($n, 0, 0, 1, 1, 2026)), 'post_category' => $terms));
    if ($n % 3 == 0) {
        $img = imagecreatetruecolor(400, 300);
        imagefill($img, 0, 0, imagecolorallocate($img, 40 * ($n % 6), 120, 200));
        ob_start();
        imagepng($img);
        $upload = wp_upload_bits("story-$n.png", null, ob_get_clean());
        $media = wp_insert_attachment(array('post_title' => "Image $n", 'post_mime_type' => 'image/png',
            'post_status' => 'inherit'), $upload['file'], $post);
        wp_update_attachment_metadata($media, wp_generate_attachment_metadata($media, $upload['file']));
        set_post_thumbnail($post, $media);
    }
}

foreach (array('about-us' => 'About us', 'privacy-policy' => 'Privacy policy', 'other-apps' => 'Other apps') as $slug => $title) {
    $body = "<p>$title of the magazine.</p>";
    if ($slug == 'other-apps') {
        $body .= '<p><a href="market://details?id=com.example.reader">Reader</a></p>';
    }
    wp_insert_post(array('post_type' => 'page', 'post_name' => $slug, 'post_title' => $title,
        'post_status' => 'publish', 'post_content' => $body));
}
flush_rewrite_rules();
