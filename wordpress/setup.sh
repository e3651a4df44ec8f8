#!/usr/bin/env bash
# Starts the local WordPress (Debian's packages: MariaDB and PHP's built-in server on 127.0.0.1)
# and seeds it on first use. Idempotent: with the site up it does nothing.
#   bash wordpress/setup.sh        install, start, seed
#   bash wordpress/setup.sh stop   stop what it started
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
port=${WP_PORT:-8765}
pids=/run/wordpress-test.pids

if [ "${1:-}" = stop ]; then
    [ -f "$pids" ] && while read -r pid; do kill -- "-$pid" 2>/dev/null || true; done < "$pids"
    rm -f "$pids"
    exit 0
fi
curl -sf "http://127.0.0.1:$port/wp-json/" > /dev/null && exit 0

packages="php-cgi php micro-httpd wordpress mariadb-server mariadb-client php-cli php-mysql"
if ! dpkg -s $packages > /dev/null 2>&1; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends $packages > /dev/null
fi

if ! mariadb-admin ping > /dev/null 2>&1; then
    mkdir -p /run/mysqld
    chown mysql:mysql /run/mysqld
    setsid mariadbd --user=mysql > /tmp/mariadbd.log 2>&1 < /dev/null &
    echo $! >> "$pids"
    for _ in $(seq 60); do mariadb-admin ping > /dev/null 2>&1 && break; sleep 1; done
fi
mariadb -e "CREATE DATABASE IF NOT EXISTS wordpress; CREATE USER IF NOT EXISTS 'wordpress'@'localhost' IDENTIFIED BY 'wordpress'; GRANT ALL ON wordpress.* TO 'wordpress'@'localhost';"
cp "$here/config-default.php" /etc/wordpress/config-default.php
php "$here/seed.php" "127.0.0.1:$port"

PHP_CLI_SERVER_WORKERS=4 setsid php -S "127.0.0.1:$port" -t /usr/share/wordpress "$here/router.php" \
    > /tmp/wordpress-php.log 2>&1 < /dev/null &
echo $! >> "$pids"
for _ in $(seq 30); do curl -sf "http://127.0.0.1:$port/wp-json/" > /dev/null && exit 0; sleep 1; done
echo "WordPress did not start" >&2
exit 1
