#!/usr/bin/env bash
# Installs (when missing) and starts MariaDB and Redis on localhost without systemd,
# then creates the database user the services log in with. Safe to run twice.
# Settings: IAAS_DB_USER (default iaas), IAAS_DB_PASSWORD (default iaas).
set -e
DB_USER=${IAAS_DB_USER:-iaas}
DB_PASSWORD=${IAAS_DB_PASSWORD:-iaas}

if ! command -v mariadbd >/dev/null || ! command -v redis-server >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server redis-server
fi

if ! mysqladmin ping >/dev/null 2>&1; then
  service mariadb start
fi
if ! redis-cli ping >/dev/null 2>&1; then
  redis-server --daemonize yes --save ''
fi

for host in localhost 127.0.0.1; do
  mysql -uroot <<SQL
CREATE USER IF NOT EXISTS '${DB_USER}'@'${host}' IDENTIFIED VIA mysql_native_password USING PASSWORD('${DB_PASSWORD}');
GRANT ALL PRIVILEGES ON \`iaas\\_%\`.* TO '${DB_USER}'@'${host}';
SQL
done
echo "MariaDB and Redis are up; database user ${DB_USER}"
